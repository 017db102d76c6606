/*
 * Stand-in for an Android 16 platform class that Robolectric's wallpaper shadow names and the
 * SDK 35 platform lacks; without it setting the wallpaper throws under Robolectric.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
