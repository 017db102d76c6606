/*
 * Launches the app under Robolectric and checks the started activity, one stored preference, and
 * that two string arrays and the gallery view hold equally many items.
 */
package com.torneto.duckwallpaper.birdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheGalleryWithTheSettingsLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = StartApp.launch(app);

        assertTrue(activity instanceof pedestal);
        SharedPreferences prefs = app.getSharedPreferences("ecard", 0);
        // A missing preference yields the empty default, so parseLong throws NumberFormatException
        // and the test errors instead of failing the assertion.
        assertTrue(Long.parseLong(prefs.getString("garden", "")) >= 1);
        int wallpapers = app.getResources().getStringArray(R.array.spectrum).length;
        assertEquals(wallpapers, app.getResources().getStringArray(R.array.pitambar).length);
        assertEquals(wallpapers, ((Gallery) activity.findViewById(R.id.rfid)).getCount());
    }
}
