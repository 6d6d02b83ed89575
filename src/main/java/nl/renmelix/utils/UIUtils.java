/*
 * Builds styled text by filling %s placeholders with arguments drawn in a given style.
 */
package nl.renmelix.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

public class UIUtils {
    public static final int BOLD_STYLE = Typeface.BOLD;

    /**
     * Formats like String.format with "%s" placeholders, each argument drawn in the given style.
     */
    public static CharSequence buildFormatStyleSnippet(String format, int style, Object... args) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Limit -1 keeps trailing empty parts, so "a %s" splits into "a " and "", and its
        // placeholder still receives an argument.
        String[] parts = format.split("%s", -1);
        for (int idx = 0; idx < parts.length; idx++) {
            builder.append(parts[idx]);
            // Arguments go only into the gaps between parts. Surplus arguments are dropped, and a
            // placeholder with no argument simply vanishes.
            if (idx < parts.length - 1 && idx < args.length) {
                int start = builder.length();
                builder.append(String.valueOf(args[idx]));
                builder.setSpan(new StyleSpan(style), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
