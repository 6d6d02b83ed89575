/*
 * Robolectric tests of the schedule fragment inside MainActivity. They check where the ad row
 * lands for given match times, the empty-list message, and a tap that opens the match pager. In
 * the pager, the detail page reloads on a live-match broadcast only while it is resumed. setUp
 * waits until the schedule has rows. adPosition pushes a chosen row list through reloadData and
 * returns the ad's index, or -1.
 */
package nl.renmelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.renmelix.TestSupport;
import nl.renmelix.adapters.AbstractRecycleAdapter;
import nl.renmelix.adapters.ItemDataProvider;
import nl.renmelix.adapters.MatchItemDataProvider;
import nl.renmelix.wk2014_base.FootballApplication;
import nl.renmelix.wk2014_base.MainActivity;
import nl.renmelix.wk2014_base.MatchRecycleActivity;
import nl.renmelix.wk2014_base.R;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600_000L;
    private MainActivity activity;
    private SchemaRecycleFragment schedule;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        schedule = (SchemaRecycleFragment) activity.getSupportFragmentManager().findFragmentByTag("schedule");
        TestSupport.idleUntil(() -> schedule.mAdapter.getItemCount() > 0);
    }

    /**
     * Builds a match row timed a whole number of days from now; negative days lie in the past.
     */
    private static MatchItemDataProvider match(String id, long daysFromNow, boolean live) {
        Map<String, Object> match = new HashMap<>();
        match.put("id", id);
        match.put("time", System.currentTimeMillis() + daysFromNow * DAY);
        match.put("live", live);
        return new MatchItemDataProvider(match, "ek2016");
    }

    private int adPosition(ItemDataProvider... rows) {
        // List.of is immutable, so the rows are copied into an ArrayList before being handed over.
        schedule.reloadData(false, true, new ArrayList<>(List.of(rows)));
        for (int idx = 0; idx < schedule.mAdapter.getItemCount(); idx++) {
            if (schedule.mAdapter.getItem(idx) instanceof AbstractRecycleAdapter.AdItemDataProvider) {
                return idx;
            }
        }
        return -1;
    }

    @Test
    public void preferredPositionIsTheHeaderAboveTheLiveNextOrLastMatch() {
        ItemDataProvider header = new ItemDataProvider(0, "Round");
        // The rows are header, 1, 2, header, live 3, 4. The ad takes index 3, the header above the
        // live match.
        assertEquals(3, adPosition(header, match("1", -2, false), match("2", -1, false), header,
                match("3", 0, true), match("4", 1, false)));
        // With no live match the next one, match 2 a day ahead, sits under the header at index 2.
        assertEquals(2, adPosition(header, match("1", -2, false), header, match("2", 1, false), match("3", 2, false)));
        // With every match in the past, the ad takes the last match's header at index 2.
        assertEquals(2, adPosition(header, match("1", -30, false), header, match("2", -21, false)));
        schedule.setScrollDeltaWeeks(2);
        // With a two-week scroll delta, a last match 21 days back puts the ad at the top, index 0.
        // One 7 days back still gives index 2.
        assertEquals(0, adPosition(header, match("1", -30, false), header, match("2", -21, false)));
        assertEquals(2, adPosition(header, match("1", -30, false), header, match("2", -7, false)));
    }

    @Test
    public void emptyListShowsTheEmptyMessageAndNoAd() {
        // An empty list gives no ad row.
        assertEquals(-1, adPosition());
        TextView empty = schedule.getView().findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // startsWith allows for more text after the message.
        assertTrue(empty.getText().toString().startsWith(activity.getString(R.string.empty_message_matches)));
    }

    @Test
    public void tapOpensTheMatchPagerWhoseDetailPageReloadsOnBroadcastOnlyWhileResumed() throws Exception {
        // A tall layout makes sure a view holder exists for position 4 before it is clicked.
        schedule.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        schedule.mRecyclerView.layout(0, 0, 480, 4000);
        schedule.mRecyclerView.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchRecycleActivity.class.getName(), intent.getComponent().getClassName());

        // Starts the pager from the intent that the click produced.
        ActivityController<MatchRecycleActivity> controller = Robolectric.buildActivity(MatchRecycleActivity.class, intent).setup();
        ViewPager pager = (ViewPager) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // The pager opens on page 2, the tapped match's index in the list it was given.
        assertEquals(2, pager.getCurrentItem());
        MatchDetailRecycleFragment page = null;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            // Only the page on screen is resumed, so the resumed fragment is the visible detail
            // page.
            if (fragment.isResumed()) {
                page = (MatchDetailRecycleFragment) fragment;
            }
        }
        MatchDetailRecycleFragment detail = page;
        assertTrue(TestSupport.idleUntil(() -> detail.mAdapter.getItemCount() > 2));
        assertTrue(detail.mAdapter.getItem(0).text.contains("Wales - Slovakia"));
        // The first detail row has type 1 and contains the match title; an ad row follows it.
        assertEquals(1, (int) detail.mAdapter.getItem(0).type);
        assertTrue(detail.mAdapter.getItem(1) instanceof AbstractRecycleAdapter.AdItemDataProvider);

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(FootballApplication.getContext());
        // Empties the rows so a reload shows up as new items.
        detail.mAdapter.setItems(new ArrayList<>());
        broadcasts.sendBroadcast(new Intent("ON_UPDATE_LIVE_MATCHES"));
        assertTrue(TestSupport.idleUntil(() -> detail.mAdapter.getItemCount() > 0));

        // After pause the page is no longer resumed, so the same broadcast must leave it empty.
        // The sleep and idle give any reload time to arrive.
        controller.pause();
        detail.mAdapter.setItems(new ArrayList<>());
        broadcasts.sendBroadcast(new Intent("ON_UPDATE_LIVE_MATCHES"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, detail.mAdapter.getItemCount());
    }
}
