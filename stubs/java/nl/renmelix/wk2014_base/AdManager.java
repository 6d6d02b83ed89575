package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the ad service, which can't be had here: a banner is a plain view with the word
 * "Ad"; loading and interstitials show nothing.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager adInstance() {
        return instance;
    }

    public View createBannerAd(Activity activity, int pageIndex) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        return banner;
    }

    public void loadAd(Activity activity, RecyclerView recyclerView, View adView) {
    }

    public void showInterstitial(Activity activity) {
    }
}
