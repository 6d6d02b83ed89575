/*
 * Robolectric tests of the swipe-to-remove flow in the pool members screen. open starts
 * PoolMembersActivity, waits for the members fragment and its rows, and lays out the list so view
 * holders exist. swipe plays a swipe through the ItemTouchHelper callback directly and returns any
 * dialog it opened. The pool.user property changes the acting user, and serverMembers checks
 * removals against the server rather than the list.
 */
package nl.renmelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.renmelix.TestSupport;
import nl.renmelix.adapters.UserRankingItemDataProvider;
import nl.renmelix.data.PoolDataManager;
import nl.renmelix.wk2014_base.PoolMembersActivity;

/**
 * Against the pool server stand-in: u1 owns pool p1 with members u2 Bram, u3 Carla and u4 Dirk.
 */
@RunWith(RobolectricTestRunner.class)
public class PoolMembersTest {
    private PoolMembersRecycleFragment members;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        Locale.setDefault(Locale.ENGLISH);
        // Refreshes the common data before each test, so the screen opens with it already loaded.
        TestSupport.refresh();
    }

    @After
    public void tearDown() {
        // Clears the acting-user override so it cannot leak into the next test.
        System.clearProperty("pool.user");
    }

    private void open() throws Exception {
        PoolMembersActivity activity = Robolectric.buildActivity(PoolMembersActivity.class).setup().get();
        // The fragment is added only after the credentials and the pool arrive, so the test waits
        // for it.
        TestSupport.idleUntil(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        members = (PoolMembersRecycleFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Waits until the adapter holds more than one row, and fails after the ten-second limit.
        assertTrue(TestSupport.idleUntil(() -> members.mAdapter != null && members.mAdapter.getItemCount() > 1));
        // Measuring and laying out at 480 by 2000 creates the row view holders that
        // findViewHolderForAdapterPosition needs.
        members.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        members.mRecyclerView.layout(0, 0, 480, 2000);
    }

    /**
     * Returns the adapter index of the row with that name, or -1 when no row has it.
     */
    private int position(String name) {
        for (int idx = 0; idx < members.mAdapter.getItemCount(); idx++) {
            if (name.equals(members.mAdapter.getItem(idx).name)) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Finds the ItemTouchHelper among the list's decorations and reads its private callback by
     * reflection. Null means the list has no swipe helper.
     */
    private ItemTouchHelper.Callback swipeCallback() throws Exception {
        for (int idx = 0; idx < members.mRecyclerView.getItemDecorationCount(); idx++) {
            if (members.mRecyclerView.getItemDecorationAt(idx) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(members.mRecyclerView.getItemDecorationAt(idx));
            }
        }
        return null;
    }

    private AlertDialog swipe(String name) throws Exception {
        RecyclerView.ViewHolder holder = members.mRecyclerView.findViewHolderForAdapterPosition(position(name));
        ItemTouchHelper.Callback callback = swipeCallback();
        // Nonzero movement flags mean the row may be swiped. onSwiped then plays the swipe without
        // touch events.
        assertTrue(callback.getMovementFlags(members.mRecyclerView, holder) != 0);
        callback.onSwiped(holder, ItemTouchHelper.LEFT);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private List<String> serverMembers() throws Exception {
        List<String> names = new ArrayList<>();
        boolean[] done = {false};
        PoolDataManager.getInstance().members("p1", list -> {
            list.forEach(member -> names.add(member.name));
            done[0] = true;
        }, e -> done[0] = true);
        TestSupport.idleUntil(() -> done[0]);
        return names;
    }

    @Test
    public void ownerSwipesConfirmsAndTheMemberIsGone() throws Exception {
        open();
        AlertDialog dialog = swipe("Bram");
        // The confirm message holds the member's name and the pool's name.
        assertEquals("Remove Bram from Office pool?", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.idleUntil(() -> position("Bram") < 0));
        assertFalse(serverMembers().contains("Bram"));
    }

    @Test
    public void cancelKeepsTheRowAndOwnMembershipOpensNoDialog() throws Exception {
        open();
        // Cancel must keep both the row and the member on the server.
        swipe("Dirk").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(position("Dirk") >= 0 && serverMembers().contains("Dirk"));

        // Clears the earlier dialog, so a null result below means this swipe opened none.
        ShadowDialog.reset();
        // Anna is the user's own membership, which opens no confirm dialog.
        assertNull(swipe("Anna"));
        assertTrue(serverMembers().contains("Anna"));
    }

    @Test
    public void refusedRemovalShowsTheError() throws Exception {
        open();
        // Acting as u3 only after the screen is open makes the server refuse the removal. The
        // toast shows the error and Dirk's row stays.
        System.setProperty("pool.user", "u3");
        swipe("Dirk").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertTrue(position("Dirk") >= 0);
    }

    @Test
    public void nonOwnerGetsNoSwipe() throws Exception {
        // u3 is not the owner, so the list gets no ItemTouchHelper.
        System.setProperty("pool.user", "u3");
        open();
        assertNull(swipeCallback());
    }
}
