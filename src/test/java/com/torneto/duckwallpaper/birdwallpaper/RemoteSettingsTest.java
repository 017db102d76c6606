/*
 * Checks how the app syncs its remote config with a Firebase Realtime Database path at start-up. A
 * database with no config gets the local defaults written back with the local version, and a
 * higher server version replaces the cached JSON and applies its ad requests. With no network, the
 * cache is used as it is, and the hundreds and bears fields can switch on toasts or close every ad
 * gate. Each test writes a sued envelope, relaunches, and reads the cache keys thankful and
 * westerns and AdHelper's state.
 */
package com.torneto.duckwallpaper.birdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("ecard", 0);
    DatabaseReference server;
    long version;

    /** A first start loads the settings; then the database and the cache are emptied. */
    @Before
    public void loadSettings() throws Exception {
        // The first launch is what fills the ecard preferences that s() reads below.
        StartApp.launch(app);
        server = FirebaseDatabase.getInstance().getReference(s("raghu") + s("sendhilnathan"));
        server.setValue(null);
        // Clearing both the cached config and its version makes the next launch behave like a
        // first sync.
        prefs.edit().remove("thankful").remove("westerns").commit();
        version = Long.parseLong(s("garden"));
        // Reset so a test can tell that its own launch requested no ad.
        AdHelper.lastUnitId = null;
    }

    /** Leaves the database empty for the next test's first start. */
    @After
    public void emptyDatabase() {
        server.setValue(null);
    }

    private String s(String key) {
        return prefs.getString(key, "");
    }

    /** A config that asks for the first ad and a preload of the second on the AdMob network. */
    private tomtom adConfig() {
        // Setting bears to the local version keeps the ad gates open, as the test setting bears to
        // 0 shows.
        tomtom config = new tomtom();
        config.bears = version;
        config.managerial = 100;
        config.range = 100;
        config.hundreds = s("hicks");
        config.gigabyte = s("output");
        config.sheriff = s("ombudsman");
        // Eight fields: max daily shows 5, countdown 0, clicks 5, after 0, every 1, max shows 100,
        // network, unit.
        config.ingredient21 = "5,0,5,0,1,100," + s("surnames") + ",unit-first";
        config.ingredient22 = "5,0,5,0,1,100," + s("surnames") + ",unit-second";
        return config;
    }

    private Activity startWithServer(tomtom config, long serverVersion) throws Exception {
        sued stored = new sued();
        stored.chitrabhanu = serverVersion;
        stored.suburban = config;
        server.setValue(stored);
        return StartApp.launch(app);
    }

    private sued read() {
        // A one-slot array lets the anonymous listener hand its value out, since a captured local
        // must be effectively final.
        final sued[] out = new sued[1];
        server.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue(sued.class);
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener runs only when the main looper is idled; if it never fires, null is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    @Test
    public void emptyDatabaseGetsTheLocalDefaults() throws Exception {
        StartApp.launch(app);

        sued stored = read();
        assertEquals(version, stored.chitrabhanu);
        assertEquals(Long.parseLong(s("races")), stored.suburban.chung);
        assertEquals(Long.parseLong(s("benson")), stored.suburban.range);
        assertEquals(Long.parseLong(s("equestrian")), stored.suburban.managerial);
        assertEquals(Long.parseLong(s("carlisle")), stored.suburban.bears);
        assertEquals(s("output"), stored.suburban.gigabyte);
        assertEquals(s("ombudsman"), stored.suburban.sheriff);
        assertEquals(s("editing"), stored.suburban.positioned);
        assertEquals(s("hicks"), stored.suburban.hundreds);
        // The written version and the cached JSON must match exactly what went to the database.
        assertEquals(version, prefs.getLong("westerns", 0));
        assertEquals(new Gson().toJson(stored.suburban), s("thankful"));
        assertTrue(prefs.getBoolean("syracuse", false));
        assertFalse(prefs.getBoolean("jahan", true));
    }

    @Test
    public void newerServerVersionReplacesTheCacheAndRequestsTheAds() throws Exception {
        // Version plus one is newer than the cache, so the server copy wins.
        Activity activity = startWithServer(adConfig(), version + 1);

        assertEquals(version + 1, prefs.getLong("westerns", 0));
        assertEquals(adConfig().ingredient21, new Gson().fromJson(s("thankful"), tomtom.class).ingredient21);
        assertEquals(1, AdHelper.getShowCount(activity, s("sujash")));
        assertEquals(s("chandran"), AdHelper.lastUnitId);
        // ingredient22 is loaded but not shown, so an ad is ready while only one show is counted.
        assertTrue(AdHelper.isAdReady(activity));
    }

    @Test
    public void offlineAppliesTheCacheWithoutAskingTheDatabase() throws Exception {
        prefs.edit().putString("thankful", new Gson().toJson(adConfig())).putLong("westerns", version).commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the start skip the database.
        shadowOf(cm).setActiveNetworkInfo(null);
        tomtom other = adConfig();
        // The server's first ad is blanked, so a counted show can only come from the cache.
        other.ingredient21 = "";

        Activity activity = startWithServer(other, version + 1);

        // The cached version stays, proving the newer server copy was not read.
        assertEquals(version, prefs.getLong("westerns", 0));
        assertEquals(1, AdHelper.getShowCount(activity, s("sujash")));
    }

    @Test
    public void diagnosticConfigTurnsOnToastsAndRequestsNoAd() throws Exception {
        tomtom config = adConfig();
        config.hundreds = s("gambheer");

        Activity activity = startWithServer(config, version + 1);

        assertTrue(prefs.getBoolean("jahan", false));
        assertEquals(0, AdHelper.getShowCount(activity, s("sujash")));
        // The diagnostic value switches toasts on and suppresses ad requests altogether.
        assertEquals(null, AdHelper.lastUnitId);
    }

    @Test
    public void bearsBelowTheDrawClosesEveryAdGate() throws Exception {
        tomtom config = adConfig();
        config.bears = 0;

        Activity activity = startWithServer(config, version + 1);

        assertFalse(prefs.getBoolean("syracuse", true));
        assertEquals(0, AdHelper.getShowCount(activity, s("sujash")));
        assertEquals(null, AdHelper.lastUnitId);
    }
}
