/*
 * Adds no row behaviour of its own; its nested decoration spaces rows and is reused by the match
 * detail list.
 */
package nl.renmelix.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SchemaRecycleAdapter extends AbstractRecycleAdapter<ItemDataProvider, AbstractRecycleAdapter.ViewHolder> {

    /**
     * Insets each row by the given left and right margins, with a one-pixel gap below it.
     */
    public static class SchemaItemDecoration extends RecyclerView.ItemDecoration {
        private final int left;
        private final int right;

        public SchemaItemDecoration(Context context, int left, int right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            // For example, left 16 and right 16 inset each row by 16 px on both sides and leave a
            // 1 px gap under it.
            outRect.set(left, 0, right, 1);
        }
    }
}
