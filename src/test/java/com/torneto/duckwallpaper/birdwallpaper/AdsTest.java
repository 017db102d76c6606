/*
 * Drives AdHelper's interstitial flow under Robolectric against a freshly launched gallery screen.
 * It covers requesting and showing on each network, the countdown screen that comes before a
 * delayed ad, a preload tied to one screen, destroying loaded ads, the per-day show and click
 * counters, the show gate, and parsing of the eight-field ad config in humane. A show is detected
 * from a log line under the InterstitialAd tag, and counts are read through AdHelper's getters.
 * Expected strings come from the app's ecard preferences through s().
 */
package com.torneto.duckwallpaper.birdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; this is the file whose preset counter keys AdHelper's getShowCount
     * and getClickCount read back.
     */
    SharedPreferences prefs = app.getSharedPreferences("ecard", 0);
    Activity gallery;

    @Before
    public void startGallery() throws Exception {
        // Each test gets its own launch, so the ad state and counters it checks start from that
        // launch.
        gallery = StartApp.launch(app);
    }

    /**
     * A missing key reads as an empty string rather than null.
     */
    private String s(String key) {
        return prefs.getString(key, "");
    }

    private boolean shown(String unit) {
        // Scans every message Robolectric captured for the tag; a show counts only when the
        // message is exactly "shown " followed by the unit id.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            if (item.msg.equals("shown " + unit)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void requestShowsAndCountsOnAdMobAndAudienceNetwork() {
        AdHelper.setNetwork(s("surnames"));
        // A countdown of 0 shows at once, so the log line and both counts must already be there
        // when the call returns.
        AdHelper.requestAd("unit-admob", gallery, 0L, "spot");
        assertTrue(shown("unit-admob"));
        assertEquals(1, AdHelper.getShowCount(gallery, "spot"));
        // The same show is also counted under the key stored in the valuation preference, besides
        // the caller's own key.
        assertEquals(1, AdHelper.getShowCount(gallery, s("valuation")));
        assertEquals(s("consulting"), s("kellogg"));

        AdHelper.setNetwork(s("subsidiary"));
        AdHelper.requestAd("unit-fan", gallery, 0L, "spot");
        assertTrue(shown("unit-fan"));
    }

    @Test
    public void unityShowsAGamePlacementUnitOnceReadyAndNothingElse() {
        // Unity units are "game#placement"; a finished play is counted as a click under the
        // caller's key rather than as a show.
        AdHelper.setNetwork(s("spit"));
        AdHelper.requestAd("game#placement-request", gallery, 0L, "played");
        assertEquals(1, AdHelper.getClickCount(gallery, "played"));

        // Both ids are rejected for not holding exactly one '#', so neither request records a
        // click.
        AdHelper.requestAd("game-placement", gallery, 0L, "no-hash");
        AdHelper.requestAd("game#placement#extra", gallery, 0L, "two-hashes");
        assertEquals(0, AdHelper.getClickCount(gallery, "no-hash"));
        assertEquals(0, AdHelper.getClickCount(gallery, "two-hashes"));
    }

    @Test
    public void countdownScreenComesBeforeTheAdAndItsResultShowsIt() {
        AdHelper.setNetwork(s("surnames"));
        // A nonzero countdown of 1500 ms defers the show: the kamraj screen is started for a
        // result instead.
        AdHelper.requestAd("unit-later", gallery, 1500L, "spot");
        assertFalse(shown("unit-later"));

        // Pops the screen the request started, keeping its request code for the mismatched-code
        // check below.
        ShadowActivity.IntentForResult request = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(kamraj.class.getName(), request.intent.getComponent().getClassName());
        kamraj countdown = Robolectric.buildActivity(kamraj.class, request.intent).setup().get();
        ViewGroup content = countdown.findViewById(android.R.id.content);
        // The message is the first child of the first child of the content view.
        TextView message = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(s("formatted"), message.getText().toString());
        assertEquals(s("shevantilal"), s("kellogg"));
        assertFalse(countdown.isFinishing());

        // Advancing the main looper's clock by the full 1500 ms is what makes the countdown finish
        // with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(countdown.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(countdown).getResultCode());
        Intent result = shadowOf(countdown).getResultIntent();
        assertTrue(result.hasExtra(s("nedumaran")));

        // A cancelled result and a result with a request code one off both leave the ad unshown;
        // only RESULT_OK with the original code shows it.
        shadowOf(gallery).receiveResult(request.intent, Activity.RESULT_CANCELED, result);
        AdHelper.handleActivityResult(request.requestCode + 1, Activity.RESULT_OK, result);
        assertFalse(shown("unit-later"));
        shadowOf(gallery).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertTrue(shown("unit-later"));
        assertEquals(s("consulting"), s("kellogg"));
    }

    @Test
    public void preloadedAdLaunchesOnlyFromTheSameScreen() {
        // A second screen, used to check that a preload belongs to the activity that requested it.
        Activity other = Robolectric.buildActivity(assisted.class).setup().get();
        AdHelper.setNetwork(s("surnames"));
        AdHelper.requestAdOnly("unit-preload", gallery, "spot");
        assertTrue(AdHelper.isAdReady(gallery));
        assertFalse(AdHelper.isAdReady(other));

        // Launching from a screen other than the one that preloaded neither shows nor counts.
        AdHelper.launchAd(other, 0, "spot");
        assertFalse(shown("unit-preload"));
        assertEquals(0, AdHelper.getShowCount(gallery, "spot"));

        AdHelper.launchAd(gallery, 0, "spot");
        assertTrue(shown("unit-preload"));
        assertEquals(1, AdHelper.getShowCount(gallery, "spot"));
        assertEquals("spot", AdHelper.lastAdKey);
    }

    @Test
    public void destroyDropsOrDestroysTheLoadedAds() {
        AdHelper.setNetwork(s("surnames"));
        AdHelper.requestAdOnly("unit-gone", gallery, "spot");
        // For AdMob, destroying drops the loaded interstitial reference; for the Audience Network,
        // it leaves the ad not ready.
        AdHelper.destroyAd(gallery);
        assertNull(AdHelper.admobInterstitial);
        assertFalse(AdHelper.isAdReady(gallery));

        AdHelper.setNetwork(s("subsidiary"));
        AdHelper.requestAdOnly("unit-gone", gallery, "spot");
        assertTrue(AdHelper.isAdReady(gallery));
        AdHelper.destroyAd(gallery);
        assertFalse(AdHelper.isAdReady(gallery));
    }

    @Test
    public void unityPreloadCountsFinishedPlaysUnderItsOwnPlacement() {
        AdHelper.setNetwork(s("spit"));
        AdHelper.requestAd("game#placement-first", gallery, 0L, "first");
        // The preload keeps its own key, so launching it later adds a click to "preload" while the
        // earlier play stays counted under "first".
        AdHelper.requestAdOnly("game#placement-preload", gallery, "preload");
        assertTrue(AdHelper.isAdReady(gallery));

        AdHelper.launchAd(gallery, 0, "preload");

        assertEquals(1, AdHelper.getClickCount(gallery, "preload"));
        assertEquals(1, AdHelper.getClickCount(gallery, "first"));
    }

    @Test
    public void countersKeepOneCountADayPerKey() {
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        // Counters live under a prefix, the date as yyyyMMdd, then the key: "knox" for shows and
        // "stevens" for clicks. Yesterday's 5 under "other" must read as 0 today.
        prefs.edit().putLong("knox" + today + "spot", 3).putLong("knox" + yesterday + "other", 5)
                .putLong("stevens" + today + "spot", 2).commit();

        assertEquals(3, AdHelper.getShowCount(gallery, "spot"));
        assertEquals(0, AdHelper.getShowCount(gallery, "other"));
        assertEquals(2, AdHelper.getClickCount(gallery, "spot"));
        assertEquals(0, AdHelper.getClickCount(gallery, "other"));
    }

    @Test
    public void gateOpensPastAfterThenEveryNthCallWhileUnderTheMaximum() {
        // The preset 4 for "spot" stays under the maximum 5, while "full" already equals 5, so
        // "full" stays closed even with after 0 and every 1.
        prefs.edit().putLong("terrific" + "spot", 4).putLong("terrific" + "full", 5).commit();
        List<Integer> open = new ArrayList<>();
        // With after 2 and every 3, calls 1 and 2 stay closed and every third call opens, giving
        // 3, 6 and 9.
        for (int call = 1; call <= 9; call++) {
            if (AdHelper.shouldShowAd(gallery, "spot", 2L, 3L, 5L)) {
                open.add(call);
            }
            assertFalse(AdHelper.shouldShowAd(gallery, "full", 0L, 1L, 5L));
        }
        assertEquals(List.of(3, 6, 9), open);
    }

    @Test
    public void adConfigParsesEightFieldsAndFallsBackToZeros() {
        // The fields are trimmed, an every of 0 is read as 1, and the network name is lowercased.
        humane config = new humane(" 1, 30 ,5,2,0,3,AdMob,game#place ");
        assertEquals(1, config.maxDailyShows);
        assertEquals(30, config.countdownMillis);
        assertEquals(5, config.maxDailyClicks);
        assertEquals(2, config.showAfter);
        assertEquals(1, config.showEvery);
        assertEquals(3, config.maxShows);
        assertEquals("admob", config.network);
        assertEquals("game#place", config.adUnitId);

        // An empty string, seven fields, and a non-number or blank in any checked numeric field
        // all give every number 0 and both strings empty.
        for (String bad : new String[] {"", "1,30,5,2,0,3,admob", "x,30,5,2,0,3,admob,unit", "1,30,5, ,0,3,admob,unit",
                "1,30,5,x,0,3,admob,unit", "1,30,5,2,x,3,admob,unit", "1,30,5,2,0,x,admob,unit"}) {
            humane fallback = new humane(bad);
            assertEquals(0, fallback.maxDailyShows + fallback.countdownMillis + fallback.maxDailyClicks
                    + fallback.showAfter + fallback.showEvery + fallback.maxShows);
            assertEquals("", fallback.network + fallback.adUnitId);
        }
    }
}
