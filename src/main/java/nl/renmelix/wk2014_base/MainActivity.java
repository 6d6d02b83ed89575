/*
 * Launcher activity that shows the schedule fragment and, on each start, refreshes the common data
 * if its versions are stale. When the refresh reports back, it reloads the schedule only on
 * success while the fragment's UI is active. It then rebuilds the menu, so the Pool entry follows
 * whatever includePool now reports.
 */
package nl.renmelix.wk2014_base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import nl.renmelix.activity.StandardActivity;
import nl.renmelix.data.CommonDataManager;
import nl.renmelix.fragment.SchemaRecycleFragment;

/**
 * The launcher: shows the schedule, refreshes the common data when the versions are not up to
 * date, and leads to the pool members when the config includes the pool.
 */
public class MainActivity extends StandardActivity {
    private static final String SCHEDULE = "schedule";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After recreation the fragment manager restores the tagged
        // fragment itself, and findFragmentByTag still finds it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SchemaRecycleFragment(), SCHEDULE).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        CommonDataManager data = CommonDataManager.getInstance();
        if (!data.isVersionsUpToDate()) {
            data.refresh(error -> {
                // The fragment is looked up when the callback runs because it may be gone or
                // replaced by then.
                SchemaRecycleFragment schedule = (SchemaRecycleFragment) getSupportFragmentManager().findFragmentByTag(SCHEDULE);
                if (error == null && schedule != null && schedule.isFragmentUIActive()) {
                    schedule.reloadData(false, true);
                }
                // This runs even when the refresh failed.
                invalidateOptionsMenu();
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (CommonDataManager.getInstance().includePool()) {
            menu.add("Pool").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is not checked, so any selected item opens the pool members screen.
        startActivity(new Intent(this, PoolMembersActivity.class));
        return true;
    }
}
