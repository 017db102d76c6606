/*
 * Reads ad settings, counters and a Gson-serialized tomtom object from the "ecard"
 * SharedPreferences, then builds a screen with two action buttons, a close button and a hidden
 * rating bar. Two humane configs parsed from tomtom.ingredient31 and ingredient32, together with
 * stored counters and AdHelper counts, decide whether the first and second ad units are requested,
 * and whether the second button is hidden behind a rating prompt. The "kellogg" preference acts as
 * shared state between screens: this activity writes defaultState back on create, resume and
 * destroy, the action listener writes returnState before leaving, and kamraj writes the
 * "shevantilal" value. onResume finishes the activity when the stored state is not one it accepts.
 * Button clicks open a store page, launch an editing URI, start pedestal, or show the second ad.
 */
package com.torneto.duckwallpaper.birdwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class assisted extends Activity {

    long	 		resumeCount; // used to keep track of activity resume.
    Button 			firstButton;
    Button			secondButton;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Value of "harshad"; it is written into "kellogg" whenever this activity resets the shared
     * state.
     */
    String	 		defaultState;
    /**
     * Counters loaded once in onCreate from "stylus", "hotels", "arid", "initiating", "yuval",
     * "sloan" and "questioned"; toolCount and hotelCount are also bumped in memory alongside their
     * stored values.
     */
    long toolCount;
    long hotelCount;
    long setCount;
    long launchCount;
    long saveCount;
    long sessionSetCount;
    long sessionSaveCount;
    String            platoValue;
    String          continentValue;
    String            adState;
    String          returnState;
    String          mainState;
    String            firstAdUnit;
    String            secondAdUnit;
    String           rewardAdUnit;
    String          medianKeyword;
    String          auditorKeyword;
    String          targetPackage;
    String          expectedSheriff;
    String          tracValue;
    String          lifestyleValue;
    String          licensedValue;
    String          auxDefault;
    String          viewUriPrefix;
    String          fallbackUriPrefix;
    String          empiricalValue;
    String          themesValue;
    String          corruptionValue;
    /**
     * Parsed from "auxiliary", falling back to the "ships" string; Integer.parseInt throws
     * NumberFormatException if the chosen string is not an integer, including when both keys are
     * empty.
     */
    int             intentFlags;
    tomtom           settings;
    String editingUriPrefix;
    String exports;

    private InterstitialAd interstitialAd;

    /**
     * Order matters here: preferences are read before the listeners are built (ActionClickListener
     * parses "thankful" in its field initializer), and AdHelper.init runs before any AdHelper
     * count or request call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        resumeCount = 0;
        settings = new tomtom();

        prefs					= this.getSharedPreferences("ecard", Context.MODE_PRIVATE);
        defaultState 			= prefs.getString("harshad", "");
        firstAdUnit 			= prefs.getString("aslesh", "");
        secondAdUnit 			= prefs.getString("arise", "");
        mainState 				= prefs.getString("shevantilal", "");
        adState 				= prefs.getString("consulting", "");
        returnState 			= prefs.getString("sick", "");
        rewardAdUnit 			= prefs.getString("valuation", "");
        medianKeyword			= prefs.getString("median", "");
        auditorKeyword			= prefs.getString("auditor", "");
        targetPackage			= prefs.getString("taliban", "");
        exports			        = "";
        licensedValue         = prefs.getString("ayog", "");
        tracValue				= prefs.getString("lesser", "");
        lifestyleValue			= prefs.getString("retire", "");
        continentValue			= prefs.getString("adopt", "");
        platoValue			    = prefs.getString("plato", "");
        themesValue			    = prefs.getString("yearly", "");
        empiricalValue			= prefs.getString("refined", "");
        viewUriPrefix			= prefs.getString("believing", "");
        fallbackUriPrefix		= prefs.getString("semantics", "");
        editingUriPrefix			    = prefs.getString("instinct", "");
        corruptionValue			= prefs.getString("kushik", "");
        auxDefault			    = prefs.getString("ships", "");
        expectedSheriff		    = prefs.getString("espn", "");
        intentFlags			    = Integer.parseInt(prefs.getString("auxiliary",auxDefault));

        SharedPreferences numberReset  = this.getSharedPreferences("ecard", Context.MODE_PRIVATE);
        numberReset.edit().putString("kellogg",defaultState).apply();		 // reset the stored state to the default state.

        Gson gson = new Gson();
        String json = prefs.getString("thankful", "");
        // Requires "thankful" to hold a tomtom JSON object, because obj's fields are read below
        // without checking obj itself.
        tomtom obj = gson.fromJson(json, tomtom.class);
        sessionSetCount = (prefs.getLong("sloan", 0));
        sessionSaveCount = (prefs.getLong("questioned", 0));
        setCount = (prefs.getLong("arid",0));
        saveCount = (prefs.getLong("yuval",0));
        launchCount = (prefs.getLong("initiating",0));
        hotelCount = (prefs.getLong("hotels",0));
        toolCount = (prefs.getLong("stylus",0));

        setContentView(R.layout.vertices);
        // get and prepare button displays and listener.
        firstButton = (Button) findViewById(R.id.fifth);
        firstButton.setText(prefs.getString("intern", ""));
        secondButton = (Button) findViewById(R.id.giclee);
        secondButton.setText(prefs.getString("newbie", ""));
        // The listeners are inner classes, so they share this activity's prefs and counters rather
        // than copies.
        firstButton.setOnClickListener(new ActionClickListener(this));
        secondButton.setOnClickListener(new AdClickListener(this));

        // prepare the text displays and the close button.
        TextView closeText = (TextView) findViewById(R.id.glamour);
        TextView adDescription = (TextView) findViewById(R.id.pairs);
        TextView adDescription2 = (TextView) findViewById(R.id.determined);
        Button closeButton = (Button) findViewById(R.id.minimizing);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.pests);
        // Hidden by default; only the rating-prompt branch below makes it visible.
        ratingBar.setVisibility(View.GONE);

        closeButton.setOnClickListener(new CloseClickListener(this));

        if (obj.ingredient31 == null) { // if null then assign empty string.
            obj.ingredient31 = "";
        }

        AdHelper.init(this);

        // If ingredient31 is malformed, humane falls back to zeros, so the first check compares
        // the show count against a limit of 0.
        humane config1 = new humane(obj.ingredient31);
        // The checks short-circuit left to right, so AdHelper.shouldShowAd runs only once the cheaper count
        // and flag checks have passed. A "hotels" count below 1 means the action button has not
        // yet been used.
        boolean 	 firstAdProceed = (AdHelper.getShowCount(this,firstAdUnit) < config1.maxDailyShows
                && AdHelper.getClickCount(this,firstAdUnit)<config1.maxDailyClicks
                && prefs.getLong("hotels",0) < 1
                && prefs.getBoolean("syracuse",false)
                && AdHelper.shouldShowAd(this,firstAdUnit,config1.showAfter,config1.showEvery,config1.maxShows));

        // Rating-prompt branch. For example, with the first ad blocked, no reward-unit shows,
        // hotels 0 and toolCount 3, the "dispersed" text and rating bar appear; once toolCount
        // reaches 5, the "trader" text is shown instead.
        if(!firstAdProceed
                && (AdHelper.getShowCount(this,rewardAdUnit)==0)
                && (hotelCount <1 && toolCount < 5)  ) {
            closeText.setText(prefs.getString("dispersed",""));
            ratingBar.setVisibility(View.VISIBLE);
            gson = new Gson();
            json = prefs.getString("thankful", "");
            // Re-parses "thankful", so the empty-string default applied to the earlier obj is not
            // carried over.
            obj = gson.fromJson(json, tomtom.class);

            if (obj.ingredient32 == null) { // if null then assign empty string.
                obj.ingredient32 = "";
            }
            // Reassigning config1 does not change the first-ad request below, because that request
            // needs firstAdProceed, which is false whenever this branch runs.
            config1 = new humane(obj.ingredient32);
            // && binds tighter than ||, so this reads as (flag-or-no-pending && sum > chung &&
            // sheriff match) || (sets + saves > 15 && session sets + saves > 1). For example, 10
            // sets and 6 saves give 16, and with 1 set and 1 save this session (sum 2) the second
            // button hides whatever the sheriff value is.
            if (((prefs.getBoolean("syracuse",false) == false) || AdHelper.getShowCount(this,rewardAdUnit)==0) && ( (sessionSetCount + sessionSaveCount) > obj.chung) && obj.sheriff.equals(expectedSheriff) || ((setCount + saveCount > 15 ) && (sessionSetCount + sessionSaveCount > 1 ))) {

                Button closeButton2 = (Button) findViewById(R.id.giclee);
                closeButton2.setVisibility(View.GONE);
                Button ul = (Button) findViewById(R.id.fifth);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ul.getLayoutParams();
                // A value of 0 removes the right-alignment rule, so CENTER_IN_PARENT alone
                // positions the remaining button.
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                ul.setLayoutParams(lp);
                editor = prefs.edit();
                // The in-memory count and the stored "stylus" value are incremented separately;
                // each visit to this branch raises both by one, which is what eventually stops the
                // branch at 5.
                toolCount += 1;
                editor.putLong("stylus", prefs.getLong("stylus", 0) + 1);
                editor.apply();
                // Re-fetches the preferences so that later reads in this method use the freshly
                // obtained instance.
                prefs = this.getSharedPreferences("ecard", Context.MODE_PRIVATE);
            }
        } else {
            closeText.setText(prefs.getString("trader",""));
        }
        adDescription.setText(prefs.getString("acetate",""));
        adDescription2.setText(prefs.getString("metrics",""));

        // Only the first unit passes a countdown to AdHelper.requestAd; the second unit uses
        // requestAdOnly.
        if (firstAdProceed) {
            AdHelper.setNetwork(config1.network);
            AdHelper.requestAd(config1.adUnitId,this,config1.countdownMillis,firstAdUnit);
        }
        gson = new Gson();
        json =  prefs.getString("thankful", "");
        obj = gson.fromJson(json, tomtom.class);

        if (obj.ingredient32 == null) { // if null then assign empty string.
            obj.ingredient32 = "";
        }

        // Parsed again from a fresh read of "thankful", independent of any config1 reassignment
        // above.
        humane config2 = new humane(obj.ingredient32);
        // Same gate as the first ad but without the shouldShowAd check.
        Boolean secondAdProceed = (AdHelper.getShowCount(this,secondAdUnit) < config2.maxDailyShows
                && AdHelper.getClickCount(this,secondAdUnit)<config2.maxDailyClicks
                && prefs.getLong("hotels",0) < 1
                && prefs.getBoolean("syracuse",false));


        if (secondAdProceed) {
            AdHelper.setNetwork(config2.network);
            AdHelper.requestAdOnly(config2.adUnitId,this,secondAdUnit);
        }
    }

    @Override
    protected void onDestroy () {
        SharedPreferences numberReset  = this.getSharedPreferences("ecard", Context.MODE_PRIVATE);
        numberReset.edit().putString("kellogg",defaultState).apply();		 // reset the stored state to the default state.
        super.onDestroy();
    }

    /**
     * Called after onCreate and again each time the user comes back to this activity; resumeCount
     * tells those cases apart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;

        if(resumeCount>1) { 	// skip the first resume after onCreate.

            boolean globalStillTrue = false;    // true when the stored state is one of the expected states.
            if (resumeCount > 1) {
                // The state counts as expected when "kellogg" equals mainState or defaultState, or
                // equals adState while AdHelper.lastAdKey equals firstAdUnit. With adState and lastAdKey
                // equal to secondAdUnit it stays false.
                if (!this.getSharedPreferences("ecard", Context.MODE_PRIVATE).getString("kellogg", "").equals(mainState)) {
                    if (this.getSharedPreferences("ecard", Context.MODE_PRIVATE).getString("kellogg", "").equals(adState)) {
                        if (!AdHelper.lastAdKey.equals(firstAdUnit)) {
                            if (AdHelper.lastAdKey.equals(secondAdUnit)) {
                            } else {
                                globalStillTrue = false;
                            }
                        } else {
                            globalStillTrue = true;
                        }
                    } else {
                        if (!this.getSharedPreferences("ecard", Context.MODE_PRIVATE).getString("kellogg", "").equals(defaultState)) {
                            globalStillTrue = false;
                        } else {
                            globalStillTrue = true;
                        }
                    }
                } else {
                    globalStillTrue = true;
                }
            }

            // On an accepted state, the second ad is prepared again so it is available for the
            // next AdClickListener click.
            if (globalStillTrue) {
                Gson gson = new Gson();
                String json =  prefs.getString("thankful", "");
                tomtom obj = gson.fromJson(json, tomtom.class);
                if (obj.ingredient32 == null) { // if null then assign empty string.
                    obj.ingredient32 = "";
                }
                humane config2 = new humane(obj.ingredient32);
                Boolean secondAdProceed = (AdHelper.getShowCount(this,secondAdUnit) < config2.maxDailyShows
                        && AdHelper.getClickCount(this,secondAdUnit)<config2.maxDailyClicks
                        && prefs.getLong("hotels",0) < 1
                        && prefs.getBoolean("syracuse",false));

                if (secondAdProceed) {
                    if (AdHelper.isAdReady(this))
                    {
                        // No new second ad is requested while AdHelper.lastUnitId already matches the
                        // second unit.
                        if (!AdHelper.lastUnitId.equals(secondAdUnit)) {
                            AdHelper.destroyAd(this);
                            AdHelper.setNetwork(config2.network);
                            AdHelper.requestAdOnly(config2.adUnitId,this,secondAdUnit);
                        }
                    } else {
                        AdHelper.setNetwork(config2.network);
                        AdHelper.requestAdOnly(config2.adUnitId,this,secondAdUnit);
                    }
                }
            }

            // Both branches reset "kellogg" to defaultState, so every return must find a freshly
            // written state to be accepted; only the rejected case also finishes.
            if (globalStillTrue == false) { // finish when the stored state is not an expected one.
                SharedPreferences numberReset  = this.getSharedPreferences("ecard", Context.MODE_PRIVATE);
                numberReset.edit().putString("kellogg",defaultState).apply();		 // reset the stored state to the default state.
                this.finish();
            } else { // reset the stored state to the default state.

                SharedPreferences numberReset  = this.getSharedPreferences("ecard", Context.MODE_PRIVATE);
                numberReset.edit().putString("kellogg",defaultState).apply();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {

        // Every activity result is handed straight to AdHelper; this activity does not inspect
        // requestCode itself.
        AdHelper.handleActivityResult(requestCode,resultCode,data);

    }

    // opens the link in the target package if it is installed, otherwise uses the fallback link.
    public void openStorePage (Context context, String appName) {
        boolean foundApp = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewUriPrefix + appName));
        PackageManager pm = context.getPackageManager();
        // Lists all activities that can view the viewUriPrefix + appName URI, then searches them
        // for the one in targetPackage.
        List<ResolveInfo> otherApps = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo otherApp: otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals(targetPackage) ) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                // make sure it does NOT open in the stack of your activity
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // An explicit component makes the intent go to the matching activity in
                // targetPackage rather than to a chooser.
                intent.setComponent(componentName);
                context.startActivity(intent);
                foundApp = true;
                break;
            }
        }

        if (!foundApp)
        {
            // When no handler from targetPackage is found, this fallback URI is opened; an
            // ActivityNotFoundException here propagates to the caller, and ActionClickListener
            // catches it and finishes.
            Intent wiseIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(fallbackUriPrefix + appName));
            context.startActivity(wiseIntent);
        }

    }

    /**
     * Handles the first button: the first click goes to the store page, and later clicks open the
     * editing URI or pedestal.
     */
    class ActionClickListener implements View.OnClickListener {

        final assisted activity;
        /**
         * Parsed once, when onCreate builds the listener, so keyword checks use the "thankful"
         * value as it was at that moment.
         */
        tomtom config = new Gson().fromJson(prefs.getString("thankful", ""), tomtom.class);

        ActionClickListener(assisted a){
            activity = a;

        }
        public void onClick(View view) {

            // Same counters as the rating-prompt check in onCreate. After one successful store
            // visit, hotelCount becomes 1, so every later click takes the else path.
            if ((AdHelper.getShowCount(activity,rewardAdUnit)==0)
                    && (activity.hotelCount <1 && activity.toolCount < 5)  ) {
                try {
                    openStorePage(activity, activity.getPackageName());
                    activity.editor = activity.prefs.edit();
                    activity.editor.putLong("hotels", activity.prefs.getLong("hotels", 0) + 1);
                    activity.editor.apply();
                    // The stored "hotels" value and the in-memory hotelCount are both raised,
                    // which keeps this check and the ad gates that read "hotels" in agreement.
                    prefs = assisted.this.getSharedPreferences("ecard", Context.MODE_PRIVATE);
                    activity.hotelCount = activity.hotelCount + 1;
                } catch (android.content.ActivityNotFoundException e) {
                    activity.finish();
                }
            } else {
                // The median keyword applies only when this session's sets + saves is even (for
                // example 3 + 1 = 4). The auditor keyword applies regardless of the counts.
                if ((((activity.sessionSetCount + activity.sessionSaveCount) % 2) == 0 && config.gigabyte.toLowerCase().equals(medianKeyword))
                        ||
                        (config.gigabyte.toLowerCase().equals(auditorKeyword))) {
                    // URI is editingUriPrefix followed by the stored "editing" value, and it is
                    // launched with intentFlags from onCreate.
                    Intent launchEditing = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(editingUriPrefix+ activity.prefs.getString("editing", "")));
                    launchEditing.addFlags(intentFlags);
                    try {
                        SharedPreferences numberReset  = assisted.this.getSharedPreferences("ecard", Context.MODE_PRIVATE);
                        numberReset.edit().putString("kellogg",returnState).apply();		 // store the return state before leaving.
                        activity.startActivity(launchEditing);
                    } catch (android.content.ActivityNotFoundException e) {
                        activity.finish();
                    }

                }
                else {
                    // Any click that matches neither keyword goes to pedestal instead.
                    Intent intent = new Intent(activity, pedestal.class);
                    activity.startActivity(intent);
                }
            }
        }
    }
    /**
     * Close button: finishes the activity without changing "kellogg"; onDestroy resets it.
     */
    class CloseClickListener implements View.OnClickListener {

        final assisted activity;

        CloseClickListener(assisted a){
            activity = a;
        }
        public void onClick(View view) {
            activity.finish();
        }
    }

    class AdClickListener implements View.OnClickListener {

        final assisted activity;

        AdClickListener(assisted a){
            activity = a;
        }
        public void onClick(View view) {

            Gson gson = new Gson();
            String json = prefs.getString("thankful", "");
            tomtom obj = gson.fromJson(json, tomtom.class);

            if (obj.ingredient32 == null) { // if null then assign empty string.
                obj.ingredient32 = "";
            }

            // show the second ad when its conditions are met, otherwise finish.
            humane config2 = new humane(obj.ingredient32);
            // Unlike onResume, this gate also requires AdHelper.shouldShowAd. Every failing path finishes
            // the activity.
            Boolean secondAdProceed = (AdHelper.getShowCount(activity,secondAdUnit) < config2.maxDailyShows
                    && AdHelper.getClickCount(activity,secondAdUnit)<config2.maxDailyClicks
                    && prefs.getLong("hotels",0) < 1
                    && prefs.getBoolean("syracuse",false)
                    && AdHelper.shouldShowAd(activity,secondAdUnit,config2.showAfter,config2.showEvery,config2.maxShows));

            if (secondAdProceed) {
                // A ready ad is required; if AdHelper has nothing ready, the click simply closes
                // the screen.
                if (AdHelper.isAdReady(activity))
                {
                    AdHelper.launchAd(activity,config2.countdownMillis,secondAdUnit);
                } else {
                    activity.finish();
                }
            } else {
                activity.finish();
            }
        }
    }

}
