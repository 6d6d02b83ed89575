/*
 * Robolectric tests of the common data manager against the local cloud server. A refresh applies
 * the data, saves it to a file and broadcasts once. A refresh with nothing new does not broadcast
 * again, and a fresh manager reads the saved data back. Other tests cover a failing versions
 * fetch, the config rules derived from raw versions data, and Merge applying set and remove
 * operations by path.
 */
package nl.renmelix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import nl.renmelix.TestSupport;
import nl.renmelix.wk2014_base.FootballApplication;

@RunWith(RobolectricTestRunner.class)
public class CommonDataManagerTest {
    /**
     * Counts general2_i18n broadcasts. It is an array so the anonymous receiver can change it.
     */
    private final int[] broadcasts = {0};

    @Before
    public void setUp() throws Exception {
        // Drops the singletons so each test begins with a new manager.
        TestSupport.reset();
        // Fixes the default locale so translation lookups don't depend on the machine running the
        // test.
        Locale.setDefault(Locale.ENGLISH);
        LocalBroadcastManager.getInstance(FootballApplication.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("general2_i18n"));
    }

    @Test
    public void refreshAppliesTheDiffSavesAndBroadcastsThenChangesNothing() throws Exception {
        CommonDataManager manager = CommonDataManager.getInstance();
        // Null means the refresh reported no error.
        assertNull(TestSupport.refresh());
        assertEquals(1, broadcasts[0]);
        assertTrue(manager.isVersionsUpToDate());
        // A key that is absent translates to null, not to the key itself.
        assertTrue(manager.isUptoDate(manager.i18n()));
        assertEquals("Remove %@ from %@?", manager.i18n().translateKey("confirm_delete_from"));
        assertNull(manager.i18n().translateKey("missing"));
        assertTrue(new File(FootballApplication.getContext().getFilesDir(), "general2_i18n.json").exists());

        // The second refresh finds nothing new, so the broadcast count stays at 1.
        assertNull(TestSupport.refresh());
        assertEquals(1, broadcasts[0]);

        // A restart reads the saved data back.
        TestSupport.reset();
        assertEquals("Delete", CommonDataManager.getInstance().i18n().translateKey("delete"));
        assertEquals("ek2016", CommonDataManager.getInstance().startComp());
    }

    @Test
    public void failingVersionsFetchReportsItsErrorAndNoRegisteredNameReportsReady() throws Exception {
        // Nothing listens on port 1, so the versions fetch fails, refresh reports an error and the
        // versions stay stale.
        System.setProperty("cloud.url", "http://localhost:1");
        try {
            assertNotNull(TestSupport.refresh());
            assertFalse(CommonDataManager.getInstance().isVersionsUpToDate());
            // The unlisted path answers, but no name is registered there, and refresh then reports
            // success with null.
            System.setProperty("cloud.url", "http://localhost:8765/unlisted");
            assertNull(TestSupport.refresh());
        } finally {
            // Restores the default address so later tests reach the server.
            System.setProperty("cloud.url", "http://localhost:8765");
        }
    }

    private CommonDataManager withVersions(String json) {
        CommonDataManager manager = CommonDataManager.getInstance();
        // Feeds raw JSON straight into the versions data, with no network fetch.
        manager.versionsData().updateData(new Gson().fromJson(json, Map.class));
        return manager;
    }

    @Test
    public void configRules() {
        // Empty versions data gives the defaults: men only, no pool, active, names up to 40, ad
        // frequency 5 and eleven pool languages.
        CommonDataManager manager = withVersions("{}");
        assertTrue(manager.includeMen());
        assertFalse(manager.includeWomen() || manager.includePool() || manager.countryApp());
        assertTrue(manager.isActive());
        assertEquals(40, manager.maxUserNameLength());
        assertEquals(5, manager.getAdFrequency().intValue());
        assertEquals("support@renmelix.nl", manager.supportMail());
        assertEquals(11, manager.poolLangs().size());

        // With type 69 and an active 2016 pool the config turns pool, women and country app on and
        // men off. %s inserts an optional minimum version for the nl.renmelix.ek2016 app.
        String pool = "{\"max_user_name_length\":12,\"configs\":{\"ek2016\":{\"type\":69,\"active_pools\":[\"2016\"]%s}}}";
        manager = withVersions(String.format(pool, ""));
        assertTrue(manager.includePool() && manager.includeWomen() && manager.countryApp());
        assertFalse(manager.includeMen());
        assertEquals(12, manager.maxUserNameLength());
        // 4.10 passes while 5.10 fails, so version parts compare as numbers, not as text.
        for (String min : Arrays.asList("5.4", "5.5", "4.10")) {
            assertTrue(min, withVersions(String.format(pool, ",\"nl.renmelix.ek2016\":\"" + min + "\"")).includePool());
        }
        // A minimum above the app's version makes the config inactive and removes the pool.
        for (String min : Arrays.asList("5.10", "6.0", "5.5.1")) {
            manager = withVersions(String.format(pool, ",\"nl.renmelix.ek2016\":\"" + min + "\""));
            assertFalse(min, manager.isActive() || manager.includePool());
        }
        // Type 64 with no active pools gives no pool.
        assertFalse(withVersions("{\"configs\":{\"ek2016\":{\"type\":64}}}").includePool());
    }

    @Test
    public void mergeSetsAndRemovesNestedKeysAndReportsNoChange() {
        Map<String, Object> dict = new Gson().fromJson("{\"a\":{\"b\":1,\"c\":2},\"version\":\"1\"}", Map.class);
        // An operation with a value sets its path and one without a value removes it, so b becomes
        // 3, c is deleted and version becomes 2.
        Object merged = Merge.merge(dict, new Gson().fromJson(
                "[{\"path\":[\"a\",\"b\"],\"value\":3},{\"path\":[\"a\",\"c\"]},{\"path\":[\"version\"],\"value\":\"2\"}]", java.util.List.class));
        assertEquals(new Gson().fromJson("{\"a\":{\"b\":3},\"version\":\"2\"}", Map.class), merged);
        // Setting a.b to the value 1 is expected to change nothing, and merge then returns null.
        assertNull(Merge.merge(dict, new Gson().fromJson("[{\"path\":[\"a\",\"b\"],\"value\":1}]", java.util.List.class)));
    }
}
