package nl.renmelix.wk2014_base;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.renmelix.TestSupport;
import nl.renmelix.adapters.AbstractRecycleAdapter;

/**
 * Not a test: starts the launcher activity against the stand-ins and prints what the schedule
 * shows. Run it with the README's run command.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        AbstractRecycleAdapter<?, ?> adapter = (AbstractRecycleAdapter<?, ?>) list.getAdapter();
        System.out.println("== " + activity.getTitle() + " ==");
        for (int idx = 0; idx < adapter.getItemCount(); idx++) {
            String text = adapter.getItem(idx).text;
            System.out.println(adapter.getItemViewType(idx) == 0 ? "\n" + text : "  " + (text == null ? "[Ad]" : text));
        }
    }
}
