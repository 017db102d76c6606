/*
 * Starts the app under Robolectric the way a launcher would and prints a short summary of the
 * first screen. The helpers are shared by the other test classes: launch resolves and starts the
 * launcher activity, then calls settle, which waits out background decodes. The start test can
 * first fill the database from a JSON file and then prints the views with AdHelper's last shown
 * key and last requested unit.
 */
package com.torneto.duckwallpaper.birdwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as a device would: the launcher activity is resolved from the manifest through
 * the PackageManager and started under Robolectric, and what its screen shows is printed.
 * -Ddatabase=FILE first fills the database stand-in from a JSON file whose keys are paths.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String database = System.getProperty("database", "");
        // Each top-level key is used as a database path and its JSON value is written there before
        // launch.
        if (!database.isEmpty()) {
            try (Reader reader = new FileReader(database)) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    FirebaseDatabase.getInstance().getReference(entry.getKey()).setValue(entry.getValue());
                }
            }
        }
        Activity activity = launch(context);
        System.out.println("started: " + activity.getLocalClassName());
        print(activity);
        System.out.println("ad last shown: " + (AdHelper.lastAdKey == null ? "none" : AdHelper.lastAdKey)
                + ", last requested: " + (AdHelper.lastUnitId == null ? "none" : AdHelper.lastUnitId));
    }

    /** Starts the launcher activity of this package and lets its main thread and loads settle. */
    static Activity launch(Context context) throws Exception {
        // Goes through the manifest's launcher entry, so renaming the entry activity needs no
        // change here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main thread until the background decodes it waits for have posted their results. */
    static void settle() throws InterruptedException {
        // Fifty rounds of idling and 20 ms sleeps give background threads about a second to post;
        // the final idle runs anything posted during the last sleep.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(Activity activity) {
        View root = activity.getWindow().getDecorView();
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            // Gallery is checked first, and an ImageView directly inside a Gallery is a thumbnail,
            // so it is left out of the preview lines.
            if (view instanceof Gallery) {
                Gallery gallery = (Gallery) view;
                System.out.println("gallery: " + gallery.getCount() + " items, selected " + gallery.getSelectedItemPosition());
            } else if (view instanceof Button) {
                // Any visibility other than VISIBLE, including INVISIBLE, is reported as hidden.
                System.out.println("button: " + ((Button) view).getText() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
            } else if (view instanceof ImageView && !(view.getParent() instanceof Gallery)) {
                System.out.println("preview: " + (((ImageView) view).getDrawable() != null ? "shows an image" : "empty"));
            }
        }
    }

    private static void collect(View view, List<View> out) {
        // Pre-order depth-first traversal, so views print in layout order with each parent before
        // its children.
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
