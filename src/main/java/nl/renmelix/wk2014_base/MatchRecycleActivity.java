/*
 * Shows a swipeable pager of match detail pages. show packs the start position and the match list
 * into the intent. onCreate reads them back, builds a ViewPager in code and creates one detail
 * fragment for each match, positioned on the requested one.
 */
package nl.renmelix.wk2014_base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import nl.renmelix.activity.StandardActivity;
import nl.renmelix.adapters.MatchItemDataProvider;
import nl.renmelix.fragment.MatchDetailRecycleFragment;

/**
 * A pager of match pages, opened at the given match.
 */
public class MatchRecycleActivity extends StandardActivity {
    private static final String POSITION = "position";
    private static final String MATCHES = "matches";

    public static void show(StandardActivity activity, int matchPos, ArrayList<MatchItemDataProvider> matches) {
        Intent intent = new Intent(activity, MatchRecycleActivity.class);
        intent.putExtra(POSITION, matchPos);
        // ArrayList is Serializable, so the list travels as a Serializable extra and onCreate
        // reads it back with getSerializableExtra.
        intent.putExtra(MATCHES, matches);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<MatchItemDataProvider> matches =
                (ArrayList<MatchItemDataProvider>) getIntent().getSerializableExtra(MATCHES);
        ViewPager pager = new ViewPager(this);
        // A fragment pager adapter places its pages into the pager by id. No layout supplies one,
        // so an id is generated.
        pager.setId(View.generateViewId());
        setContentView(pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return MatchDetailRecycleFragment.newInstance(matches.get(position));
            }

            @Override
            public int getCount() {
                return matches.size();
            }
        });
        // A missing position defaults to the first match. It is set after the adapter so the pager
        // has pages to select.
        pager.setCurrentItem(getIntent().getIntExtra(POSITION, 0));
    }
}
