/*
 * Runs interstitial ads from one of three networks (AdMob, Facebook Audience Network, Unity Ads),
 * choosing the network by comparing the string given to setNetwork with network names that init
 * reads from the "ecard" SharedPreferences. There are two paths: requestAd loads an ad and shows
 * it as soon as it is ready, while requestAdOnly preloads one that isAdReady checks and launchAd
 * and showLoadedAd later display. All state is static, so init and setNetwork must run before any
 * request, and later calls act on the activity, key and ad objects left by the most recent
 * request. Shows and clicks are counted per day in the same preferences, under keys built from a
 * prefix, the date and a placement key.
 */
package com.torneto.duckwallpaper.birdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;


/**
 * Holds one active request at a time: each new request overwrites the host activity, keys and ad
 * objects left by the previous one.
 */
public class AdHelper {
    /**
     * Together with unityPlacementId, holds the Unity ids for the show-on-load path, parsed by
     * requestAd from a "game#placement" unit string; isAdReady resets both to empty.
     */
    public static String unityGameId = "";
    /**
     * Together with unityPlacementIdSecondary, holds the ids of the preloaded Unity ad filled by
     * requestAdOnly, which isAdReady checks and showLoadedAd shows when fromCallback is false.
     */
    public static String unityGameIdSecondary = "";
    private static AdRequest adRequest;

    /**
     * Passed to startActivityForResult for the kamraj screen; handleActivityResult shows the ad
     * only when the returned request code equals it.
     */
    private static int requestCode;
    private static String privilegesKey;
    private static String subsidiaryKey;
    private static String surnamesKey;
    private static String spitKey;
    public static String unityPlacementId = "";
    public static String unityPlacementIdSecondary = "";
    private static String dash;

    private static Context appContext;
    /**
     * Number of requests since init; isAdReady answers false while it is still zero.
     */
    private static int loadCount;
    private static SharedPreferences prefs;
    /**
     * Lowercased in setNetwork but compared as-is with the stored names, so a stored name
     * containing capitals never matches; every request, check, show and destroy branches on which
     * name it equals.
     */
    private static String network;
    private static Context toastContext;
    /**
     * Both request methods store the placement key here, not the ad unit id.
     */
    public static String lastUnitId;
    /**
     * Placement key of the last requestAd call; that request's listeners bump its daily click
     * counter.
     */
    public static String lastPlacement;
    /**
     * Placement key of the last requestAdOnly call, counted separately from lastPlacement by the
     * preload listeners.
     */
    public static String lastPlacementName;
    public static String lastAdKey;
    private static String emptyString;

    private static Activity currentActivity;
    private static Activity hostActivity;
    /**
     * Chooses what showLoadedAd displays: true after handleAdReady selects the ad loaded by
     * requestAd, false after launchAd selects the ad preloaded by requestAdOnly.
     */
    private static boolean fromCallback = false;

    /**
     * Preloaded AdMob ad from requestAdOnly; isAdReady polls its isLoaded.
     */
    public static com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * AdMob ad from requestAd, shown through handleAdReady once it has loaded.
     */
    private static com.google.android.gms.ads.InterstitialAd admobInterstitialOnLoad;
    /**
     * Facebook ad preloaded by requestAdOnly and checked by isAdReady.
     */
    private static InterstitialAd facebookAdPreload;
    /**
     * Facebook ad from requestAd, shown by its own listener as soon as it loads.
     */
    private static InterstitialAd facebookAd;

    /**
     * Must run before any request: with a null network, network.equals throws, and the request
     * methods catch that and only log it.
     */
    public static void setNetwork(String net) {
        network = net.toLowerCase();
    }


    private static String ayogKey;
    /**
     * Network names loaded by init; facebookNetwork also serves as the marker that init has
     * already run.
     */
    private static String facebookNetwork, admobNetwork, unityNetwork;
    /**
     * Appended to the error codes and messages that the request methods log.
     */
    private static String errorSuffix;

    /**
     * Loads the network names, error suffix, request code and the dash used in date keys. The body
     * runs only while facebookNetwork is null; getString falls back to the empty string, so after
     * one pass later calls skip it.
     */
    public static void init(Activity act) {

        if (facebookNetwork == null) {
            prefs = act.getSharedPreferences("ecard", Context.MODE_PRIVATE);
            loadCount = 0;

            emptyString = "";
            ayogKey = prefs.getString("ayog", emptyString);
            errorSuffix = ayogKey;

            privilegesKey = prefs.getString("privileges", emptyString);
            subsidiaryKey = prefs.getString("subsidiary", emptyString);
            facebookNetwork = subsidiaryKey;
            surnamesKey = prefs.getString("surnames", emptyString);
            admobNetwork = surnamesKey;
            spitKey = prefs.getString("spit", emptyString);
            unityNetwork = spitKey;

            // The "underwater" value falls back to the "privileges" value; if the result is not an
            // integer, parseInt throws NumberFormatException out of init after the network names
            // are already set, so calling init again skips the whole block.
            requestCode = Integer.parseInt(prefs.getString("underwater", privilegesKey));

            // Must be set before any counter key is built, because String.replace with a null
            // target throws NullPointerException.
            dash = "-";


        }
    }

    /**
     * Reads today's show count for key as written by launchAd and handleAdReady;
     * java.sql.Date.toString gives yyyy-mm-dd, so with dashes removed the key is "knox" + yyyymmdd
     * + key and the count starts again from 0 on each new day.
     */
    public static long getShowCount(Activity act, String key) {
        String knk = "knox";
        String cel = new Date(System.currentTimeMillis()).toString();
        String mastiffKey = knk + cel.replace(dash, emptyString) + key;
        prefs = act.getSharedPreferences("ecard", Context.MODE_PRIVATE);
        return prefs.getLong(mastiffKey, 0);
    }

    /**
     * Reads today's click count, kept by the request listeners under "stevens" + yyyymmdd + key;
     * returns 0 if nothing was stored today.
     */
    public static long getClickCount(Activity act, String key) {
        String knk = "stevens";
        String cel = new Date(System.currentTimeMillis()).toString();
        String mastiffKey = knk + cel.replace(dash, emptyString) + key;
        prefs = act.getSharedPreferences("ecard", Context.MODE_PRIVATE);
        return prefs.getLong(mastiffKey, 0);
    }


    // Counts this call, then allows an ad once past the first "after" calls, every "ad_every" calls, while under "maximum" shows.
    public static Boolean shouldShowAd(Activity act, String key, Long after, Long ad_every, Long maximum) {
        prefs = act.getSharedPreferences("ecard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The call counter under "shaun" + key is incremented and saved before the decision, so
        // every call counts even when no ad follows.
        String shaunKey = "shaun" + key;
        Long impressions = (Long.valueOf(prefs.getLong(shaunKey, 0))) + 1;
        editor.putLong(shaunKey, impressions);
        editor.apply();
        prefs = act.getSharedPreferences("ecard", Context.MODE_PRIVATE);

        String terrestrialKey = "terrific" + key;
        // The cap is checked against the "terrific" + key counter, which is separate from the
        // daily "knox" show counts.
        Long shows = prefs.getLong(terrestrialKey, 0);

        // Worked example with after=2, ad_every=3, maximum=5: calls 1 and 2 fail impressions >
        // after; call 3 gives remain 0 and returns true; calls 4 and 5 give remain 1 and 2; call 6
        // gives remain 3 and returns true again. An ad_every of zero makes the modulo throw
        // ArithmeticException, which this method does not catch.
        Long remain = (impressions - after - 1);
        if (impressions > after && remain % ad_every == 0 && shows < maximum) return true;
        return false;
    }

    /**
     * Loads an interstitial and shows it once ready, recording act and key in the shared static
     * fields that the listeners read. AdMob goes through handleAdReady, which counts the show and
     * may open the kamraj screen first; Facebook shows directly from onAdLoaded; Unity shows from
     * onUnityAdsReady. An exception during setup is printed and, when "jahan" is set, also
     * toasted.
     */
    public static void requestAd(final String adUnitId, final Activity act, final Long after, final String key) {

        prefs = act.getSharedPreferences("ecard", Context.MODE_PRIVATE);
        try {

            hostActivity = act;
            toastContext = act;
            lastPlacement = key;
            lastUnitId = key;
            // Lets isAdReady tell that at least one request has happened.
            loadCount++;
            if (network.equals(admobNetwork)) {
                admobInterstitialOnLoad = new com.google.android.gms.ads.InterstitialAd(act);
                admobInterstitialOnLoad.setAdUnitId(adUnitId);
                adRequest = new AdRequest.Builder().build();
                admobInterstitialOnLoad.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (admobInterstitialOnLoad != null) {
                            // Passes hostActivity, which a later request may already have replaced
                            // with another activity.
                            AdHelper.handleAdReady(hostActivity, after, key);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        System.out.println(errorCode + ayogKey);
                        // The "jahan" preference gates every diagnostic toast in this class;
                        // without it, errors go only to standard output or the log.
                        if (prefs.getBoolean("jahan", false)) {
                            Toast.makeText(toastContext, errorCode + ayogKey, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {

                        // AdMob calls this when the user leaves the app from the ad; the daily
                        // click counter is incremented both for this placement and for the key
                        // named by the "valuation" preference.
                        SharedPreferences.Editor editor = prefs.edit();

                        String knk = "stevens";
                        String cel = new Date(System.currentTimeMillis()).toString();
                        String mastiffKey = knk + cel.replace(dash, emptyString) + lastPlacement;

                        editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

                        mastiffKey = knk + cel.replace(dash, emptyString) + prefs.getString("valuation", emptyString);

                        editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("ecard", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

                admobInterstitialOnLoad.loadAd(adRequest);
            } else if (network.equals(facebookNetwork)) {

                facebookAd = new InterstitialAd(act, adUnitId);

                facebookAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("jahan", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Shows without going through handleAdReady, so no daily show count is
                        // written and no kamraj screen is opened on this Facebook path.
                        if (facebookAd != null) {
                            facebookAd.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        // Counts a click the same way as the AdMob listener: once for
                        // lastPlacement and once for the "valuation" key.
                        SharedPreferences.Editor editor = prefs.edit();

                        String knk = "stevens";
                        String cel = new Date(System.currentTimeMillis()).toString();
                        String mastiffKey = knk + cel.replace(dash, emptyString) + lastPlacement;
                        editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

                        mastiffKey = knk + cel.replace(dash, emptyString) + prefs.getString("valuation", emptyString);
                        editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("ecard", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }
                });

                facebookAd.loadAd();
            } else if (network.equals(unityNetwork)) {
                // Unity unit ids carry the game id and placement id joined by "#"; anything other
                // than exactly two parts leaves both ids empty and only toasts the "cedar" text.
                String[] data = adUnitId.split("#");
                unityGameId = emptyString;
                unityPlacementId = emptyString;
                if (data.length == 2) {

                    unityGameId = data[0];
                    unityPlacementId = data[1];
                    // A placement that is already ready gets no listener and no initialize call,
                    // so nothing is shown here for it.
                    if (!UnityAds.isReady(unityPlacementId)) {
                        IUnityAdsListener unityOnLoad = new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {
                                // The ready callback can fire for other placements; only this
                                // request's placement is shown.
                                if (placementId.equals(unityPlacementId)) {
                                    UnityAds.show(hostActivity, unityPlacementId);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                // Completed and errored playbacks both add a daily click count;
                                // skipped ones add nothing.
                                if (result == UnityAds.FinishState.COMPLETED) {

                                    SharedPreferences.Editor editor = prefs.edit();

                                    String knk = "stevens";
                                    String cel = new Date(System.currentTimeMillis()).toString();
                                    String mastiffKey = knk + cel.replace(dash, emptyString) + lastPlacement;
                                    editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

                                    mastiffKey = knk + cel.replace(dash, emptyString) + prefs.getString("valuation", emptyString);
                                    editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("ecard", Context.MODE_PRIVATE);

                                } else if (result == UnityAds.FinishState.SKIPPED) {
                                } else if (result == UnityAds.FinishState.ERROR) {

                                    SharedPreferences.Editor editor = prefs.edit();

                                    String knk = "stevens";
                                    String cel = new Date(System.currentTimeMillis()).toString();
                                    String mastiffKey = knk + cel.replace(dash, emptyString) + lastPlacement;
                                    editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

                                    mastiffKey = knk + cel.replace(dash, emptyString) + prefs.getString("valuation", emptyString);
                                    editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("ecard", Context.MODE_PRIVATE);

                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                System.out.println(message);
                                if (prefs.getBoolean("jahan", false)) {
                                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        };

                        // The last argument of UnityAds.initialize is test mode, tied to the same
                        // "jahan" flag as the toasts.
                        UnityAds.initialize(hostActivity, unityGameId, unityOnLoad, prefs.getBoolean("jahan", false));
                    }
                } else {
                    if (prefs.getBoolean("jahan", false)) {
                        Toast.makeText(toastContext, prefs.getString("cedar", emptyString), Toast.LENGTH_LONG).show();
                    }
                }


            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            if (prefs.getBoolean("jahan", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Preloads an interstitial without showing it, storing it in the preload fields that isAdReady
     * tests and that showLoadedAd displays after launchAd sets fromCallback to false. Clicks are
     * counted under lastPlacementName, which keeps this path's counts apart from requestAd's
     * lastPlacement.
     */
    public static void requestAdOnly(String adUnitId, final Activity act, String key) {
        prefs = act.getSharedPreferences("ecard", Context.MODE_PRIVATE);

        try {
            hostActivity = act;
            toastContext = act;
            lastPlacementName = key;
            lastUnitId = key;
            loadCount++;
            if (network.equals(admobNetwork)) {
                admobInterstitial = new com.google.android.gms.ads.InterstitialAd(act);
                admobInterstitial.setAdUnitId(adUnitId);
                adRequest = new AdRequest.Builder().build();
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("krishna", errorCode + errorSuffix);
                        if (prefs.getBoolean("jahan", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {

                        SharedPreferences.Editor editor = prefs.edit();

                        String knk = "stevens";
                        String cel = new Date(System.currentTimeMillis()).toString();
                        String mastiffKey = knk + cel.replace(dash, emptyString) + lastPlacementName;
                        editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

                        mastiffKey = knk + cel.replace(dash, emptyString) + prefs.getString("valuation", emptyString);
                        editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("ecard", Context.MODE_PRIVATE);
                    }

                    // Empty: the loaded ad waits for launchAd, and isAdReady polls isLoaded
                    // instead of reacting to this callback.
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

                admobInterstitial.loadAd(adRequest);
            } else if (network.equals(facebookNetwork)) {
                facebookAdPreload = new InterstitialAd(act, adUnitId);
                facebookAdPreload.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("krishna", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("jahan", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Nothing is shown on load; readiness is read later through isAdLoaded in
                    // isAdReady.
                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        SharedPreferences.Editor editor = prefs.edit();

                        String knk = "stevens";
                        String cel = new Date(System.currentTimeMillis()).toString();
                        String mastiffKey = knk + cel.replace(dash, emptyString) + lastPlacementName;
                        editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

                        mastiffKey = knk + cel.replace(dash, emptyString) + prefs.getString("valuation", emptyString);
                        editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("ecard", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }
                });

                facebookAdPreload.loadAd();
            } else if (network.equals(unityNetwork)) {
                // Same "game#placement" split as requestAd, written to the secondary ids so the
                // show-on-load ids are left as they were.
                String[] data = adUnitId.split("#");

                unityGameIdSecondary = emptyString;
                unityPlacementIdSecondary = emptyString;
                if (data.length == 2) {
                    unityGameIdSecondary = data[0];
                    unityPlacementIdSecondary = data[1];

                    // When the placement is already ready, initialize is skipped and the ad can be
                    // shown right away through launchAd.
                    if (!UnityAds.isReady(unityPlacementIdSecondary)) {
                        IUnityAdsListener unityPreload = new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                if (result == UnityAds.FinishState.COMPLETED) {

                                    SharedPreferences.Editor editor = prefs.edit();

                                    String knk = "stevens";
                                    String cel = new Date(System.currentTimeMillis()).toString();
                                    String mastiffKey = knk + cel.replace(dash, emptyString) + lastPlacementName;
                                    editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

                                    mastiffKey = knk + cel.replace(dash, emptyString) + prefs.getString("valuation", emptyString);
                                    editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("ecard", Context.MODE_PRIVATE);

                                } else if (result == UnityAds.FinishState.SKIPPED) {
                                } else if (result == UnityAds.FinishState.ERROR) {

                                    SharedPreferences.Editor editor = prefs.edit();

                                    String knk = "stevens";
                                    String cel = new Date(System.currentTimeMillis()).toString();
                                    String mastiffKey = knk + cel.replace(dash, emptyString) + lastPlacementName;
                                    editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

                                    mastiffKey = knk + cel.replace(dash, emptyString) + prefs.getString("valuation", emptyString);
                                    editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("ecard", Context.MODE_PRIVATE);

                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                System.out.println(message);
                                if (prefs.getBoolean("jahan", false)) {
                                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        };

                        UnityAds.initialize(hostActivity, unityGameIdSecondary, unityPreload, prefs.getBoolean("jahan", false));
                    }
                }
            } else {
                // Unlike requestAd, this toast fires for an unrecognised network, not for a
                // malformed Unity id; a malformed id just leaves the secondary ids empty.
                if (prefs.getBoolean("jahan", false)) {
                    Toast.makeText(toastContext, toastContext.getSharedPreferences("ecard", Context.MODE_PRIVATE).getString("cedar", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            Log.e("krishna", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("jahan", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Reports whether the preloaded ad can be shown in act. It returns false when no request has
     * set hostActivity, when act is null, when act's class differs from that of the last
     * requesting activity, or when no request has happened since init; otherwise it asks the
     * current network's preloaded object.
     */
    public static boolean isAdReady(Activity act) {
        if (hostActivity == null) return false;
        if (act == null) return false;
        prefs = act.getSharedPreferences("ecard", Context.MODE_PRIVATE);
        if (!hostActivity.getLocalClassName().equals(act.getLocalClassName())) return false;
        try {
            if (loadCount == 0) return false;
            if (network.equals(admobNetwork)) {
                if (admobInterstitial == null) return false;
                return admobInterstitial.isLoaded();
            } else if (network.equals(facebookNetwork)) {
                if (facebookAdPreload == null) return false;
                return (facebookAdPreload.isAdLoaded());
            } else if (network.equals(unityNetwork)) {
                // The Unity check clears the show-on-load ids and tests only the preloaded
                // secondary placement.
                unityGameId = emptyString;
                unityPlacementId = emptyString;
                return UnityAds.isReady(unityPlacementIdSecondary);
            } else {
                if (prefs.getBoolean("jahan", false)) {
                    Toast.makeText(appContext, prefs.getString("cedar", emptyString), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        } catch (Exception e) {
            Log.e("krishna", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("jahan", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;
        }

    }

    /**
     * Shows the preloaded ad in act and counts the show first. A different activity class from the
     * requester gets the "hormones" toast and no show; a null hostActivity makes the comparison
     * throw, which the catch logs. A non-zero after opens the kamraj screen and leaves the show to
     * handleActivityResult; zero shows at once.
     */
    public static void launchAd(Activity act, long after, String key) {
        prefs = act.getSharedPreferences("ecard", Context.MODE_PRIVATE);
        // false makes showLoadedAd pick the requestAdOnly objects.
        fromCallback = false;
        try {
            currentActivity = act;
            appContext = act.getApplicationContext();
            if (!hostActivity.getLocalClassName().equals(currentActivity.getLocalClassName())) {
                if (prefs.getBoolean("jahan", false)) {
                    Toast.makeText(appContext, prefs.getString("hormones", emptyString), Toast.LENGTH_LONG).show();
                }
                return;
            }
            lastAdKey = key;


            // Daily show count under "knox" + yyyymmdd, for this key and again for the "valuation"
            // key, read back by getShowCount; it is written before the show, so it rises even if
            // no ad is loaded.
            SharedPreferences.Editor editor = prefs.edit();

            String knk = "knox";
            String cel = new Date(System.currentTimeMillis()).toString();
            String mastiffKey = knk + cel.replace(dash, emptyString) + key;
            editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

            mastiffKey = knk + cel.replace(dash, emptyString) + prefs.getString("valuation", emptyString);
            editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

            editor.apply();
            prefs = act.getSharedPreferences("ecard", Context.MODE_PRIVATE);

            if (after != 0) {
                // after goes to kamraj as the "abnormal" extra along with the "feet" preference
                // text; the result comes back through handleActivityResult under requestCode.
                Intent intent = new Intent(appContext, kamraj.class);
                intent.putExtra("abnormal", after);
                intent.putExtra("feet", prefs.getString("feet", emptyString));
                currentActivity.startActivityForResult(intent, requestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception e) {
            Log.e("krishna", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("jahan", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from requestAd's AdMob onAdLoaded to count and show the ad just loaded. It mirrors
     * launchAd but sets fromCallback to true, skips the activity-class check, and stores the
     * "shevantilal" value under "kellogg" before starting kamraj from hostActivity with
     * toastContext as the intent's context.
     */
    public static void handleAdReady(Activity act, long after, String key) {
        prefs = act.getSharedPreferences("ecard", Context.MODE_PRIVATE);
        fromCallback = true;
        try {
            lastAdKey = key;


            SharedPreferences.Editor editor = prefs.edit();

            String knk = "knox";
            String cel = new Date(System.currentTimeMillis()).toString();
            String mastiffKey = knk + cel.replace(dash, emptyString) + key;
            editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

            mastiffKey = knk + cel.replace(dash, emptyString) + prefs.getString("valuation", emptyString);
            editor.putLong(mastiffKey, 1 + prefs.getLong(mastiffKey, 0));

            editor.apply();
            prefs = act.getSharedPreferences("ecard", Context.MODE_PRIVATE);

            if (after != 0) {
                (prefs.edit()).putString("kellogg", prefs.getString("shevantilal", emptyString)).apply();
                Intent intent = new Intent(toastContext, kamraj.class);
                intent.putExtra("abnormal", after);
                intent.putExtra("feet", prefs.getString("feet", emptyString));
                hostActivity.startActivityForResult(intent, requestCode);
            } else {
                showLoadedAd();
            }

        } catch (Exception e) {
            Log.e("krishna", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("jahan", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Releases the current network's ads: AdMob references are dropped, Facebook ads are destroyed
     * but their references kept, and Unity has nothing to release. A null network skips
     * everything.
     */
    public static void destroyAd(Activity act) {
        try {
            if (network != null) {
                if (network.equals(admobNetwork)) {
                    if (admobInterstitial != null) admobInterstitial = null;
                    if (admobInterstitialOnLoad != null) admobInterstitialOnLoad = null;
                } else if (network.equals(facebookNetwork)) {
                    if (facebookAdPreload != null) (facebookAdPreload).destroy();
                    if (facebookAd != null) (facebookAd).destroy();
                } else if (network.equals(unityNetwork)) {
                } else {
                    if (prefs.getBoolean("jahan", false)) {
                        Toast.makeText(act, prefs.getString("cedar", emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("krishna", e.getMessage());
            if (prefs.getBoolean("jahan", false)) {
                Toast.makeText(act, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Finishes the kamraj step: only a matching request code with RESULT_OK shows the ad; a
     * cancelled screen or any other code leaves it unshown.
     */
    static void handleActivityResult(int req, int resultCode, Intent data) {
        if (req == requestCode && resultCode == Activity.RESULT_OK) {
            showLoadedAd();
        }
    }

    /**
     * Shows the ad selected by fromCallback: the requestAd objects when true, the requestAdOnly
     * preloads when false, storing the "consulting" value under "kellogg" before each show. It
     * uses the static prefs, network and ids left by earlier calls, so it works only after init,
     * setNetwork and a request.
     */
    static void showLoadedAd() {
        try {
            String kk = prefs.getString("consulting", emptyString);
            if (network.equals(admobNetwork)) {
                if (fromCallback) {
                    // Only null is checked here, not isLoaded; readiness was established by
                    // onAdLoaded or isAdReady.
                    if (admobInterstitialOnLoad != null) {
                        (prefs.edit()).putString("kellogg", kk).apply();
                        admobInterstitialOnLoad.show();
                    }
                } else {
                    if (admobInterstitial != null) {
                        (prefs.edit()).putString("kellogg", kk).apply();
                        admobInterstitial.show();
                    }
                }
            } else if (network.equals(facebookNetwork)) {
                if (fromCallback) {
                    if (facebookAd != null) {
                        (prefs.edit()).putString("kellogg", kk).apply();
                        (facebookAd).show();
                    }
                } else {
                    if (facebookAdPreload != null) {
                        (prefs.edit()).putString("kellogg", kk).apply();
                        (facebookAdPreload).show();
                    }
                }
            } else if (network.equals(unityNetwork)) {
                if (fromCallback) {
                    (prefs.edit()).putString("kellogg", kk).apply();
                    // Unity shows are issued without a readiness check here; readiness was tested
                    // by isAdReady or the ready callback.
                    UnityAds.show(hostActivity, unityPlacementId);
                } else {
                    (prefs.edit()).putString("kellogg", kk).apply();
                    UnityAds.show(hostActivity, unityPlacementIdSecondary);
                }
            } else {
                if (prefs.getBoolean("jahan", false)) {
                    Toast.makeText(appContext, prefs.getString("cedar", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("krishna", e.getMessage());
            if (prefs.getBoolean("jahan", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
