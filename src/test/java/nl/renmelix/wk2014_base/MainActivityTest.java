/*
 * Launches MainActivity and follows the whole start path. The refresh on start brings the versions
 * up to date, the schedule fills with rows that include a known result, the menu opens
 * PoolMembersActivity, and pausing then stopping leaves the versions stale again.
 */
package nl.renmelix.wk2014_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import nl.renmelix.TestSupport;
import nl.renmelix.adapters.AbstractRecycleAdapter;
import nl.renmelix.adapters.ItemDataProvider;
import nl.renmelix.data.CommonDataManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void startRefreshesAndShowsTheScheduleThenGoesStaleInTheBackground() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // Waits for more than five rows, for up to ten seconds.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 5));
        assertTrue(CommonDataManager.getInstance().isVersionsUpToDate());
        boolean found = false;
        for (int idx = 0; idx < list.getAdapter().getItemCount(); idx++) {
            ItemDataProvider row = ((AbstractRecycleAdapter<?, ?>) list.getAdapter()).getItem(idx);
            // |= keeps the flag true once any row matches.
            found |= row.text != null && row.text.contains("France - Romania  2-1");
        }
        assertTrue(found);

        assertTrue(CommonDataManager.getInstance().includePool());
        // onOptionsItemSelected ignores the item, so a bare RoboMenuItem is enough.
        activity.onOptionsItemSelected(new RoboMenuItem());
        assertEquals(PoolMembersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once stopped, the versions are stale again, so the next onStart refreshes.
        controller.pause().stop();
        assertFalse(CommonDataManager.getInstance().isVersionsUpToDate());
    }
}
