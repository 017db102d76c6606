/*
 * Covers the screen that opens after a wallpaper is set, the assisted activity. Its text and
 * buttons depend on whether the user has rated, the cached config's chung, sheriff and gigabyte,
 * and the ad counters. Each test edits the cached thankful JSON before pressing set, then follows
 * the buttons to the store, the web link, the gallery or an editing link. It also checks which
 * return states, stored in kellogg, keep the screen open when it resumes.
 */
package com.torneto.duckwallpaper.birdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("ecard", 0);
    Activity gallery;
    ActivityController<assisted> controller;
    assisted screen;

    @Before
    public void startGallery() throws Exception {
        gallery = StartApp.launch(app);
    }

    private String s(String key) {
        return prefs.getString(key, "");
    }

    private tomtom config() {
        // Reads the config the launch cached, so each test changes only the fields it needs.
        return new Gson().fromJson(s("thankful"), tomtom.class);
    }

    private void cache(tomtom config) {
        // Written before the screen opens, since the screen reads the cache when it is created.
        prefs.edit().putString("thankful", new Gson().toJson(config)).commit();
    }

    /** Sets the selected wallpaper, and starts the result screen that pedestal asks for. */
    private void setWallpaperAndOpenResult() {
        gallery.findViewById(R.id.martin).performClick();
        // Builds the screen from the very intent the gallery's set button started, extras
        // included.
        Intent started = shadowOf(gallery).getNextStartedActivity();
        controller = Robolectric.buildActivity(assisted.class, started).setup();
        screen = controller.get();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private Intent next() {
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void firstShowingAsksForARating() {
        setWallpaperAndOpenResult();

        // Unrated, the title asks for a rating and both the rating panel and the ad button are
        // shown.
        assertEquals(s("dispersed"), ((TextView) screen.findViewById(R.id.glamour)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pests).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.giclee).getVisibility());
        assertEquals(s("tuesday"), ((TextView) screen.findViewById(R.id.determined)).getText().toString());
    }

    @Test
    public void enoughActionsWithTheExpectedSheriffHideTheSecondButton() {
        tomtom config = config();
        // chung 0 with the espn sheriff hides the ad button, so the remaining button loses its
        // right alignment and is centred instead.
        config.chung = 0;
        config.sheriff = s("espn");
        cache(config);

        setWallpaperAndOpenResult();

        assertEquals(View.GONE, screen.findViewById(R.id.giclee).getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) screen.findViewById(R.id.fifth).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        // The first showing under this rule is counted once.
        assertEquals(1, prefs.getLong("stylus", 0));
    }

    @Test
    public void afterRatingThePlainTextShows() {
        // Preset as already rated.
        prefs.edit().putLong("hotels", 1).commit();

        setWallpaperAndOpenResult();

        assertEquals(s("trader"), ((TextView) screen.findViewById(R.id.glamour)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.pests).getVisibility());
    }

    @Test
    public void actionOpensTheStoreAppWhenItResolvesTheLink() {
        // A fake store activity registered for the store link, so the action resolves to its
        // package.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreActivity";
        store.activityInfo.packageName = s("taliban");
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = s("taliban");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(s("believing") + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, store);
        setWallpaperAndOpenResult();

        click(R.id.fifth);

        Intent started = next();
        assertEquals(s("taliban"), started.getComponent().getPackageName());
        assertEquals(view.getData(), started.getData());
        // Opening the store counts as rating.
        assertEquals(1, prefs.getLong("hotels", 0));
    }

    @Test
    public void actionFallsBackToTheWebLinkOrFinishesWhenNothingOpensIt() {
        setWallpaperAndOpenResult();
        click(R.id.fifth);
        // With no store registered, the click falls back to the web link and still counts as
        // rating.
        assertEquals(Uri.parse(s("semantics") + app.getPackageName()), next().getData());
        assertEquals(1, prefs.getLong("hotels", 0));

        prefs.edit().putLong("hotels", 0).commit();
        setWallpaperAndOpenResult();
        // Makes starting an unresolvable intent fail, so the screen has nothing to open and
        // finishes.
        shadowOf(app).checkActivities(true);
        click(R.id.fifth);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void actionAfterRatingOpensTheGalleryWithoutAKeyword() {
        setWallpaperAndOpenResult();
        // The first click rates; next() discards the store intent so the second click's intent can
        // be read.
        click(R.id.fifth);
        next();

        click(R.id.fifth);

        assertEquals(pedestal.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void actionAfterRatingOpensTheEditingLinkForTheAuditorKeyword() {
        tomtom config = config();
        // Uppercased to show that the keyword match ignores case.
        config.gigabyte = s("auditor").toUpperCase();
        cache(config);
        setWallpaperAndOpenResult();
        click(R.id.fifth);
        next();

        click(R.id.fifth);

        Intent started = next();
        assertEquals(Uri.parse(s("instinct") + s("editing")), started.getData());
        int flags = Integer.parseInt(s("auxiliary"));
        // Every bit of the auxiliary flags must be set on the started intent.
        assertEquals(flags, started.getFlags() & flags);
        assertEquals(s("sick"), s("kellogg"));
    }

    @Test
    public void medianKeywordNeedsAnEvenActionCount() {
        tomtom config = config();
        config.gigabyte = s("median");
        cache(config);
        setWallpaperAndOpenResult();
        click(R.id.fifth);
        next();
        // After one wallpaper set, the post-rating click falls back to the gallery.
        click(R.id.fifth);
        assertEquals(pedestal.class.getName(), next().getComponent().getClassName());

        setWallpaperAndOpenResult();
        // After a second set, the first click, already rated, goes straight to the editing link.
        click(R.id.fifth);
        assertEquals(Uri.parse(s("instinct") + s("editing")), next().getData());
    }

    @Test
    public void adButtonLaunchesTheReadySecondAd() {
        tomtom config = config();
        // A second-ad config, so the launch preloads an ad that the ad button can launch.
        config.ingredient32 = "5,0,5,0,1,100," + s("surnames") + ",unit-result";
        cache(config);
        setWallpaperAndOpenResult();

        click(R.id.giclee);

        assertFalse(screen.isFinishing());
        // The show is counted under the arise key and the screen stays open.
        assertEquals(1, AdHelper.getShowCount(screen, s("arise")));
        assertEquals(s("consulting"), s("kellogg"));
    }

    @Test
    public void adButtonWithoutAnAdAndCloseButtonFinish() {
        setWallpaperAndOpenResult();
        // With no ad ready, the ad button just closes the screen.
        click(R.id.giclee);
        assertTrue(screen.isFinishing());

        setWallpaperAndOpenResult();
        click(R.id.minimizing);
        assertTrue(screen.isFinishing());
    }

    private boolean returnsWith(String state) {
        // Pause then resume replays a return to the screen in the given state, which is always
        // reset to harshad.
        prefs.edit().putString("kellogg", state).commit();
        controller.pause().resume();
        assertEquals(s("harshad"), s("kellogg"));
        return !screen.isFinishing();
    }

    @Test
    public void returningStaysForTheMainDefaultOrFirstAdState() {
        setWallpaperAndOpenResult();
        assertTrue(returnsWith(s("shevantilal")));
        assertTrue(returnsWith(s("harshad")));
        // The consulting state keeps the screen open only when the last shown ad key is aslesh.
        AdHelper.lastAdKey = s("aslesh");
        assertTrue(returnsWith(s("consulting")));
    }

    @Test
    public void returningFinishesForAnyOtherState() {
        setWallpaperAndOpenResult();
        assertFalse(returnsWith(s("sick")));

        setWallpaperAndOpenResult();
        AdHelper.lastAdKey = s("arise");
        // With arise as the last key, the same consulting state closes it.
        assertFalse(returnsWith(s("consulting")));
    }
}
