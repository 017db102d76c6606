/*
 * Exercises the gallery screen's three actions on the thumbnail selected at position 2: set it as
 * the system wallpaper, save it to Downloads after the storage permission is answered, and share
 * it as a PNG through a content URI. Each check compares pixels or bytes with the raw wallpaper
 * resource, then looks at the counters, the media record and the next screen the action started.
 * Native graphics mode is used so that decoded bitmaps carry real pixel values.
 */
package com.torneto.duckwallpaper.birdwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("ecard", 0);
    Activity activity;
    Gallery gallery;

    @Before
    public void start() throws Exception {
        activity = StartApp.launch(app);
        // Selecting position 2 starts a background decode of the preview; settle waits until its
        // result has been posted to the main thread.
        gallery = activity.findViewById(R.id.rfid);
        gallery.setSelection(2);
        StartApp.settle();
    }

    private String s(String key) {
        return prefs.getString(key, "");
    }

    private int wallpaperId(int position) {
        // The resource name comes from the spectrum array, and its resource type comes from the
        // industry preference.
        String name = app.getResources().getStringArray(R.array.spectrum)[position];
        return app.getResources().getIdentifier(name, s("industry"), app.getPackageName());
    }

    private byte[] wallpaperBytes(int position) throws Exception {
        // Raw bytes as packaged, so a saved file can be compared with them byte for byte.
        try (InputStream in = app.getResources().openRawResource(wallpaperId(position))) {
            return in.readAllBytes();
        }
    }

    private int wallpaperColour(int position) {
        // The top-left pixel serves as each image's fingerprint.
        return BitmapFactory.decodeResource(app.getResources(), wallpaperId(position)).getPixel(0, 0);
    }

    private File savedFile() {
        String name = app.getResources().getStringArray(R.array.spectrum)[2];
        // Built the same way for every test, so existence and contents can be checked before and
        // after a save.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + s("plato") + s("secunia") + s("louise") + name + s("retire") + s("refined"));
    }

    private void answerPermission(int result) {
        // Requires the last permission request to be for external storage writes before it is
        // answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Drops the activity start that the permission request left in the queue, so startedScreen
        // then sees the app's own next screen.
        shadowOf(activity).getNextStartedActivity();
        // Delivers a single result for the single requested permission to the screen's handler.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
    }

    private Intent startedScreen() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void selectingAThumbnailShowsThatWallpaper() {
        Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ethical)).getDrawable()).getBitmap();
        // Ensures wallpapers 0 and 2 differ, so matching image 2 really proves the selection moved
        // the preview.
        assertNotEquals(wallpaperColour(0), wallpaperColour(2));
        assertEquals(wallpaperColour(2), preview.getPixel(0, 0));
    }

    @Test
    public void setMakesTheSelectedImageTheWallpaper() {
        activity.findViewById(R.id.martin).performClick();

        // Reads back what the screen handed to the system wallpaper slot.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(wallpaperColour(2), wallpaper.getPixel(0, 0));
        assertEquals(1, prefs.getLong("sloan", 0));
        assertEquals(1, prefs.getLong("arid", 0));
        assertEquals(s("tuesday"), s("metrics"));
        assertEquals(assisted.class.getName(), startedScreen().getComponent().getClassName());
    }

    @Test
    public void saveAsksForPermissionThenWritesTheImageToDownloads() throws Exception {
        activity.findViewById(R.id.dyumani).performClick();
        // Nothing is written until the permission request is answered.
        assertFalse(savedFile().exists());

        answerPermission(PackageManager.PERMISSION_GRANTED);

        // The saved file must equal the packaged bytes exactly, not a re-encoded image.
        assertArrayEquals(wallpaperBytes(2), Files.readAllBytes(savedFile().toPath()));
        assertEquals(savedFile().getAbsolutePath(),
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(s("louise") + s("carrot")));
        assertEquals(1, prefs.getLong("questioned", 0));
        assertEquals(1, prefs.getLong("yuval", 0));
        assertTrue(s("metrics").endsWith(savedFile().getName()));
        assertEquals(assisted.class.getName(), startedScreen().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionWritesNothing() {
        activity.findViewById(R.id.dyumani).performClick();
        answerPermission(PackageManager.PERMISSION_DENIED);

        assertFalse(savedFile().exists());
        // A refusal starts no follow-up screen and leaves the save counter at 0.
        assertNull(startedScreen());
        assertEquals(0, prefs.getLong("questioned", 0));
    }

    @Test
    public void savingTwiceLeavesExactlyTheImage() throws Exception {
        // Granting up front means neither click stops for a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.dyumani).performClick();
        activity.findViewById(R.id.dyumani).performClick();

        // After two saves the file still holds exactly one copy of the image.
        assertArrayEquals(wallpaperBytes(2), Files.readAllBytes(savedFile().toPath()));
    }

    @Test
    public void shareOffersThePngThroughTheFileProvider() throws Exception {
        activity.findViewById(R.id.voyager).performClick();
        answerPermission(PackageManager.PERMISSION_GRANTED);

        Intent chooser = startedScreen();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent must carry the read grant, or the receiving app could not open the
        // content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI authority is the package name, which ties it to the app's own file provider.
        assertEquals(app.getPackageName(), uri.getAuthority());
        File shared = new File(new File(app.getCacheDir(), s("shark")), s("lesser") + s("retire") + s("yearly"));
        assertTrue(shared.exists());
        // Opening through the content resolver proves the provider serves a decodable PNG of
        // wallpaper 2.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            assertNotNull(image);
            assertEquals(wallpaperColour(2), image.getPixel(0, 0));
        }
    }
}
