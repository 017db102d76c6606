/*
 * Runs a wallpaper gallery screen and the settings and ad pacing around it. On creation it loads
 * key/value pairs from an encoded raw resource into the "ecard" preferences, reads many string
 * settings from them, and reconciles a cached settings object with a Firebase Realtime Database
 * node by comparing version numbers. The resulting settings, held as JSON under "thankful", drive
 * AdHelper calls for two ad units and how often thumbnail binding triggers an interstitial. The
 * gallery pairs a thumbnail list with a full-image list by position. A background task decodes the
 * selected full image for preview, and buttons set it as wallpaper, share it through a
 * FileProvider, or copy it to Downloads after a storage permission check.
 */
package com.torneto.duckwallpaper.birdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the gallery's selection listener and as the click listener for its three buttons.
 */
public class pedestal extends Activity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Starts false before the version lookup and becomes true once either Firebase callback runs.
     */
    boolean microscope;
    FirebaseDatabase database;
    DatabaseReference versionRef;
    /**
     * Version read from the server; it stays null until onDataChange runs.
     */
    Long serverVersion;
    private Gallery wallpaperGallery;
    private ImageView previewView;
    /**
     * Decode task for the current preview; onItemSelected replaces it and onDestroy cancels it.
     */
    private ThumbnailLoader loadTask;
    /**
     * Bitmap now shown in the preview, kept so the next decode can recycle it.
     */
    private Bitmap currentBitmap;
    /**
     * While false, each gallery selection starts a new preview decode.
     */
    boolean chemicals;
    boolean relocation;
    /**
     * Thumbnail and full-image resource ids share positions: the adapter counts thumbnails, while
     * set, share, save and preview read wallpaperIds at the same index.
     */
    private ArrayList<Integer> thumbnailIds;
    private ArrayList<Integer> wallpaperIds;
    /**
     * The "ecard" preferences; after each apply() the code fetches the instance again and stores
     * it here.
     */
    SharedPreferences buses;
    /**
     * Counts onResume calls in this instance; the call that follows onCreate makes it 1.
     */
    long resumeCount;
    /**
     * Number of interstitial attempts made from getView; zero selects the first-attempt threshold.
     */
    long interstitialCount;
    /**
     * Thumbnail binds since the last interstitial attempt.
     */
    int bindCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeCount=0;
        interstitialCount=0;
        // The preferences and editor have to exist before loadSettingsFromRaw, because it writes
        // the decoded pairs through them.
        buses = getSharedPreferences("ecard", MODE_PRIVATE);
        blackburn = buses.edit();
        loadSettingsFromRaw();
        exports="";
        herring=buses.getString("privileges", "");
        bits=buses.getString("ships", "");
        nitish=buses.getString("hurricane", "");
        acres=buses.getString("lame", "");
        satrijit=buses.getString("matthews", "");
        vienna=buses.getString("guernsey", "");
        firstAdUnit=buses.getString("sujash", "");
        secondAdUnit=buses.getString("chandran", "");
        pamela=buses.getString("harshad", "");
        cassidy=buses.getString("aslesh", "");
        superstar=buses.getString("arise", "");
        pioneering=buses.getString("valium", "");
        bilva=buses.getString("delivering", "");
        symptoms=buses.getString("actual", "");
        turbine=buses.getString("raghu", "");
        chemmal=buses.getString("consulting", "");
        cloning=buses.getString("shevantilal", "");
        alien=buses.getString("gambheer", "");
        common=buses.getString("hicks", "");
        licensed=buses.getString("ayog", "");
        trac=buses.getString("lesser", "");
        wiltshire=buses.getString("shark", "");
        lifestyle=buses.getString("retire", "");
        morse=buses.getString("louise", "");
        continent=buses.getString("adopt", "");
        bother=buses.getString("plato", "");
        themes=buses.getString("yearly", "");
        empirical=buses.getString("refined", "");
        never=buses.getString("carrot", "");
        sale=buses.getString("dedication", "");
        sayam=buses.getString("leon", "");

        bits=buses.getString("ships", "");
        twentieth=buses.getString("espn", "");
		revise=buses.getString("industry", "");
        squirt=buses.getString("billiards", "");
        // parseLong and parseInt throw NumberFormatException unless these keys, or the fallback
        // value read into herring, hold a number, so the raw settings must supply them.
        defaultVersion=Long.parseLong(buses.getString("garden", herring));
        markup=Long.parseLong(buses.getString("stoke", herring));
        elegant=Integer.parseInt(buses.getString("garden", herring));
        elegant=Integer.parseInt(buses.getString("garden", herring));
        // The version code comes from the package manager; 9 stays only if the lookup throws.
        int versionCode=9;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        bindCount=0;
        AdHelper.init(this);
        // nextInt needs elegant above zero; the result falls in 1..elegant, so with 10 it is 1 to
        // 10. applyRemoteSettings compares it with the settings' bears value.
        bergen= new Random().nextInt(elegant) + 1;
        // Each launch increments "initiating", zeroes three counters, and turns "syracuse" on and
        // "jahan" off before any remote settings can change them.
        blackburn = buses.edit();
        blackburn.putString("kellogg", vienna);
        blackburn.putLong("initiating", buses.getLong("initiating", 0) + 1);
        blackburn.putLong("sloan", 0);
        blackburn.putLong("questioned", 0);
        blackburn.putLong("stylus", 0);
        // Each of eight setting-derived keys gets its own random value in 1..elegant under
        // "terrific" plus that key.
        int rand1 = new Random().nextInt(elegant) + 1;
        blackburn.putLong("terrific" + acres, rand1);
        int rand2 = new Random().nextInt(elegant) + 1;
        blackburn.putLong("terrific" + satrijit, rand2);
        int rand3 = new Random().nextInt(elegant) + 1;
        blackburn.putLong("terrific" + firstAdUnit, rand3);
        int rand4 = new Random().nextInt(elegant) + 1;
        blackburn.putLong("terrific" + secondAdUnit, rand4);
        int rand5 = new Random().nextInt(elegant) + 1;
        blackburn.putLong("terrific" + cassidy, rand5);
        int rand6 = new Random().nextInt(elegant) + 1;
        blackburn.putLong("terrific" + superstar, rand6);
        int rand7 = new Random().nextInt(elegant) + 1;
        blackburn.putLong("terrific" + bilva, rand7);
        int rand8 = new Random().nextInt(elegant) + 1;
        blackburn.putLong("terrific" + symptoms, rand8);
        blackburn.putBoolean("syracuse", true);
        blackburn.putBoolean("jahan", false);
        blackburn.putString("feet", buses.getString("formatted", ""));
        blackburn.apply();
        buses = getSharedPreferences("ecard", MODE_PRIVATE);
        // Builds the gallery before the settings lookup, so thumbnails can bind while the Firebase
        // request is pending.
        setupGallery();
        Gson gson = new Gson();
        String json = buses.getString("thankful", "");
        worries = new sued();
        cachedVersion=0l;
        // A saved settings JSON is parsed and its version read from "westerns"; without one,
        // cachedVersion stays 0.
        if (!json.equals("")) {
            worries.suburban = gson.fromJson(json, tomtom.class);
            cachedVersion = buses.getLong("westerns", 0);
            worries.chitrabhanu = cachedVersion;
        }
        // A version of 0 means nothing usable is cached, so defaults built from the raw settings
        // are stored and counted as defaultVersion.
        if (cachedVersion == 0) {
            cacheSettingsLocally();
            cachedVersion = defaultVersion  ;
        }
        // Every path that can't reach the server, whether offline, without Play services or after
        // an exception, applies cached settings only when cachedVersion is at least
        // defaultVersion.
        if(isNetworkConnected()){
            try{

                if(isPlayServicesAvailable(this)){
                    serverVersion = null;
                    database = FirebaseDatabase.getInstance();
                    // The node path is turbine followed by the "sendhilnathan" preference; its
                    // "chitrabhanu" child holds the version, which matches the field that
                    // pushSettingsToServer writes on sued.
                    versionRef = database.getReference(turbine+buses.getString("sendhilnathan","")).child("chitrabhanu");
                    microscope=false;
                    database.getReference(turbine+buses.
                            getString("sendhilnathan","")).child("chitrabhanu").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            microscope=true;
                            serverVersion = snapshot.getValue(Long.class);
                            // A missing version means the node is empty, so defaults are written
                            // to it and treated as the server version.
                            if(serverVersion==null){
                                pushSettingsToServer();
                                serverVersion = defaultVersion;
                            }
                            // Equal versions apply the cache. Server 999 fetches only when the
                            // cache is older than defaultVersion, and otherwise applies the cache.
                            // Any other mismatch fetches, so cached 3 against server 5 calls
                            // loadSettingsFromServer.
                            if(serverVersion.longValue()==cachedVersion){
                                applyRemoteSettings();
                            }
                            else{
                                if(serverVersion.longValue()==999 && cachedVersion < defaultVersion){
                                    loadSettingsFromServer();}
                                else{
                                    if(serverVersion.longValue()==999 && cachedVersion >= defaultVersion){
                                        applyRemoteSettings();}

                                    else{
                                        loadSettingsFromServer();
                                    }
                                }                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            microscope=true;
                            SharedPreferences asb=getSharedPreferences("ecard", MODE_PRIVATE);
                            // The "jahan" flag, which applyRemoteSettings sets, decides whether
                            // error text is shown as a toast.
                            boolean jahan=asb.getBoolean("jahan", false) ;
                            if(jahan==true){
                                Toast.makeText(pedestal.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();}

                            if(cachedVersion>=defaultVersion)applyRemoteSettings();

                        }
                    });}
                else{
                    SharedPreferences asb=getSharedPreferences("ecard", MODE_PRIVATE);
                    boolean jahan=asb.getBoolean("jahan", false) ;
                    if(jahan==true){
                        Toast.makeText(pedestal.this, "phillip", Toast.LENGTH_LONG).show();
                    }
                    if( cachedVersion>=defaultVersion)applyRemoteSettings();
                }}
            catch(Exception e){
                SharedPreferences asb=getSharedPreferences("ecard", MODE_PRIVATE);
                boolean jahan=asb.getBoolean("jahan", false) ;
                if(jahan==true){
                    Toast.makeText(pedestal.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                if( cachedVersion>=defaultVersion)applyRemoteSettings();
            }
        }
        else{
            if( cachedVersion>=defaultVersion)applyRemoteSettings();
        }

    }
    long defaultVersion;
    long markup;
    long bergen;
    int elegant;
    /**
     * Settings object that pushSettingsToServer and cacheSettingsLocally build from raw
     * preferences.
     */
    tomtom knights;
    tomtom mLocalConfig;
    Long cachedVersion;
    /**
     * Settings last parsed from the "thankful" JSON; the ad gating in applyRemoteSettings,
     * showInterstitialIfReady, onResume and getView reads it.
     */
    tomtom phyllis;
    sued worries;
    sued gemini;
    /**
     * Builds a settings object from the raw preferences, wraps it with defaultVersion, and writes
     * it over the whole server node. The numeric keys must parse as longs or this throws.
     */
    private void pushSettingsToServer() {
        knights = new tomtom();
        knights.chung=Long.parseLong(buses.getString("races", ""));
        knights.library=0;
        knights.range=Long.parseLong(buses.getString("benson", ""));
        knights.managerial=Long.parseLong(buses.getString("equestrian", ""));
        knights.bears=Long.parseLong(buses.getString("carlisle", ""));
        knights.gigabyte=buses.getString("output", "") ;

        knights.hundreds=common;
        knights.sheriff=buses.getString("ombudsman", "");
        knights.positioned=buses.getString("editing", "");
        // The eight ingredient strings start empty; readers turn null entries into "" before
        // handing them to humane.
        knights.ingredient11="";
        knights.ingredient12="";
        knights.ingredient21="";
        knights.ingredient22="";
        knights.ingredient31="";
        knights.ingredient32="";
        knights.ingredient41="";
        knights.ingredient42="";


        // The wrapper's chitrabhanu field becomes the version child that onCreate reads.
        sued ks=new sued();
        ks.chitrabhanu =defaultVersion;
        ks.suburban=knights;

        database.getReference(turbine+buses.getString("sendhilnathan","")).setValue(ks);
    }

    /**
     * Builds the same defaults as pushSettingsToServer but stores them only locally, as "thankful"
     * JSON with version defaultVersion. Changes to one builder need to be made in the other.
     */
    private void cacheSettingsLocally() {
        knights = new tomtom();
        knights.chung=Long.parseLong(buses.getString("races", ""));
        knights.library=0;
        knights.range=Long.parseLong(buses.getString("benson", ""));
        knights.managerial=Long.parseLong(buses.getString("equestrian", ""));
        knights.bears=Long.parseLong(buses.getString("carlisle", ""));
        knights.gigabyte=buses.getString("output", "") ;

        knights.hundreds=common;
        knights.sheriff=buses.getString("ombudsman", "");
        knights.positioned=buses.getString("editing", "");
        knights.ingredient11="";
        knights.ingredient12="";
        knights.ingredient21="";

        knights.ingredient22="";
        knights.ingredient31="";
        knights.ingredient32="";
        knights.ingredient41="";
        knights.ingredient42="";

        Gson gson = new Gson();
        String json = gson.toJson(knights);
        blackburn.putLong("westerns",  defaultVersion);
        blackburn.putString("thankful", json);
        blackburn.apply();
        buses = getSharedPreferences("ecard", MODE_PRIVATE);
    }

    /**
     * Reads the whole node once as a sued object, caches its settings and version, then applies
     * them. A null snapshot leaves the cache unchanged and applies nothing.
     */
    private void loadSettingsFromServer() {
        database.getReference(turbine+buses.getString("sendhilnathan","")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                serverSettings=null;
                serverSettings = snapshot.getValue(sued.class);
                if (serverSettings !=null) {
                    blackburn = buses.edit();
                    Gson gson = new Gson();
                    String json = gson.toJson( serverSettings.suburban );
                    blackburn.putString("thankful", json);
                    // Storing the server version lets the next launch find it equal and skip the
                    // fetch.
                    blackburn.putLong("westerns",  serverSettings.chitrabhanu);
                    blackburn.apply();
                    buses = getSharedPreferences("ecard", MODE_PRIVATE);
                    applyRemoteSettings();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(pedestal.this, "exit", Toast.LENGTH_LONG).show();
            }
        });
    }

    sued serverSettings;
    /**
     * Applies the cached settings. If bergen exceeds bears, "syracuse" is switched off, and every
     * ad gate requires it, so ads stop; bergen 7 against bears 5 disables them. If hundreds equals
     * alien, "jahan" is set and no ads are requested.
     */
    private void applyRemoteSettings() {
        Gson gson = new Gson();
        String json = buses.getString("thankful", "");
        phyllis = gson.fromJson(json, tomtom.class);
        if(bergen>phyllis.bears){
            blackburn.putBoolean("syracuse",false);
            blackburn.apply();
            buses = getSharedPreferences("ecard", MODE_PRIVATE);
        }
        if(phyllis.hundreds.equals(alien)){
            blackburn.putBoolean("jahan",true);
            blackburn.apply();
            buses = getSharedPreferences("ecard", MODE_PRIVATE);}
        else{
            if(phyllis.ingredient21==null){
                phyllis.ingredient21="";
            }
            // Each ingredient string is parsed by humane into ad limits, timing, network and unit
            // id.
            humane adConfig=new humane(phyllis.ingredient21);

            // The first unit is requested only while its show and click counts are below the daily
            // limits, "hotels" is below 1 and "syracuse" is on, and then only when shouldShowAd
            // agrees.
            if(AdHelper.getShowCount(this,firstAdUnit)<adConfig.maxDailyShows && AdHelper.getClickCount(this,firstAdUnit)<adConfig.maxDailyClicks && buses.getLong("hotels", 0)<1 && buses.getBoolean("syracuse",false)){
                if(AdHelper.shouldShowAd(pedestal.this, firstAdUnit,adConfig.showAfter,adConfig.showEvery,adConfig.maxShows)){
                    AdHelper.setNetwork(adConfig.network);
                    AdHelper.requestAd(adConfig.adUnitId,pedestal.this,adConfig.countdownMillis,firstAdUnit);
                }
            }
            if(phyllis.ingredient22==null){
                phyllis.ingredient22="";
            }
            adConfig=new humane(phyllis.ingredient22);
            // The second unit is preloaded with requestAdOnly under the same limits but without
            // the shouldShowAd check; showInterstitialIfReady and onResume use it later.
            if(AdHelper.getShowCount(this,secondAdUnit)<adConfig.maxDailyShows && AdHelper.getClickCount(this,secondAdUnit)<adConfig.maxDailyClicks && buses.getLong("hotels",0)<1 && buses.getBoolean("syracuse",false)){
                {
                    AdHelper.setNetwork(adConfig.network);
                    AdHelper.requestAdOnly(adConfig.adUnitId, pedestal.this,secondAdUnit);
                }
            }
        }
    }

    /**
     * Checks only write access; the read permission in the request array is not tested.
     */
    public boolean hasStoragePermission(){
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = ContextCompat.checkSelfPermission(this, permission);
        return ((res == PackageManager.PERMISSION_GRANTED));

    }

    /**
     * Action waiting on the permission answer: 1 saves, 2 shares, 0 does nothing.
     */
    int pendingAction=0;
    /**
     * The answer arrives in onRequestPermissionsResult, which acts on pendingAction.
     */
    private void requestStoragePermissions() {

        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                },
                permissionRequestCode);

    }

    /**
     * Static setters that ThumbnailLoader uses to update the activity's bitmap and task fields.
     */
    static void setCurrentBitmap(pedestal gallery, Bitmap bitmap) {
        gallery.currentBitmap = bitmap;
    }

    static void setLoadTask(pedestal gallery, ThumbnailLoader task) {
        gallery.loadTask = task;
    }

    private void applyWallpaperAt(int position) {
        // The position indexes wallpaperIds, which is filled from the first array. The gallery
        // count comes from thumbnailIds, so both lists must stay the same length.
        try (InputStream raw = getResources().openRawResource(wallpaperIds .get(position))) {
            setWallpaper(raw);
            setResult(RESULT_OK);
            onWallpaperSet();
        } catch (IOException e) {
            Log.e("showers", e.getMessage());
        }
    }

    /**
     * Shows the second unit's ad only if the same limits pass, shouldShowAd agrees and AdHelper
     * reports an ad ready; it never requests one. getView calls it.
     */
    private void showInterstitialIfReady() {
        Gson gson = new Gson();
        String json = buses.getString("thankful", "");
        phyllis = gson.fromJson(json, tomtom.class);
        if(phyllis.ingredient22==null){
            phyllis.ingredient22="";
        }
        humane adConfig=new humane(phyllis.ingredient22);
        if(AdHelper.getShowCount(this,secondAdUnit)<adConfig.maxDailyShows && AdHelper.getClickCount(this,secondAdUnit)<adConfig.maxDailyClicks && buses.getLong("hotels",0)<1 && buses.getBoolean("syracuse",false)){
            if(AdHelper.shouldShowAd(pedestal.this, secondAdUnit,adConfig.showAfter,adConfig.showEvery,adConfig.maxShows)){
                if (AdHelper.isAdReady(this)){
                    AdHelper.launchAd(this,adConfig.countdownMillis,secondAdUnit);
                }

            }
        }
    }

    /**
     * Resolves both resource name arrays to ids; this has to run before the adapter is set,
     * because getCount reads thumbnailIds.
     */
    private void loadWallpaperResources() {
        Resources resources = getResources();
        final String pkgName = getApplication().getPackageName();
        thumbnailIds = new ArrayList<Integer>(24);
        wallpaperIds = new ArrayList<Integer>(24);
        collectResourceIds(resources, pkgName, R.array.spectrum,R.array.pitambar );
    }

    /**
     * Despite the parameter names, the first array fills wallpaperIds and the second fills
     * thumbnailIds. Names that don't resolve (id 0) are skipped, which moves later entries down an
     * index, so wallpaperIds matches the first array's positions only when every name resolves.
     */
    private void collectResourceIds(Resources resources, String pkgName,
                                    int titlesResId, int photosResId) {
        String[] titles = resources.getStringArray(titlesResId);
        for (String name : titles) {
            // Every name is looked up under the resource type held in revise and the application's
            // package.
            int id = resources.getIdentifier(name,revise, pkgName);
            if (id != 0) wallpaperIds.add(id);
        }
        titles = resources.getStringArray(photosResId);
        for (String name : titles) {
            int id = resources.getIdentifier(name,revise, pkgName);
            if (id != 0) thumbnailIds.add(id);
        }
    }

    /**
     * After a wallpaper is set, records a preference string, increments two counters and opens the
     * assisted activity.
     */
    public void onWallpaperSet() {
        blackburn = buses.edit();
        blackburn.putString("metrics", buses.getString("tuesday",""));
        blackburn.putLong("sloan", buses.getLong("sloan",0)+1);
        blackburn.putLong("arid", buses.getLong("arid",0)+1);
        blackburn.apply();
        buses = getSharedPreferences("ecard", MODE_PRIVATE);
        Intent ik = new Intent(pedestal.this, assisted.class);
        startActivity(ik);
    }
    /**
     * The save counterpart of onWallpaperSet; the stored string is built from the same pieces as
     * the saved file's path.
     */
    public void onWallpaperSaved() {
        blackburn = buses.edit();
        blackburn.putString("metrics",buses.getString("serie","")+buses.getString("secunia","")+morse+plaid+lifestyle+empirical);
        blackburn.putLong("questioned", buses.getLong("questioned",0)+1);
        blackburn.putLong("yuval", buses.getLong("yuval",0)+1);
        blackburn.apply();
        buses = getSharedPreferences("ecard", MODE_PRIVATE);
        Intent ik = new Intent(pedestal.this, assisted.class);
        startActivity(ik);
    }
    /**
     * Each action uses the gallery's selected position.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.martin:   applyWallpaperAt(
                    wallpaperGallery.getSelectedItemPosition());
                break;
            // From API 23 storage access needs a runtime grant, so share and save run at once only
            // when it is held; otherwise the action is remembered and permission requested.
            case R.id.voyager:if(Build.VERSION.SDK_INT >= 23){
                if(hasStoragePermission()==true){
                    shareWallpaper(wallpaperGallery.getSelectedItemPosition());
                }
                else{
                    pendingAction=2;
                    requestStoragePermissions();
                }}

            else{ shareWallpaper(wallpaperGallery.getSelectedItemPosition());}

                break;

            case R.id.dyumani:
                if(Build.VERSION.SDK_INT >= 23){
                    if(hasStoragePermission()==true){
                        saveWallpaperToDownloads(
                                wallpaperGallery.getSelectedItemPosition());
                        onWallpaperSaved();
                    }
                    else{
                        pendingAction=1;

                        requestStoragePermissions();
                    }
                }
                else{
                    saveWallpaperToDownloads(
                            wallpaperGallery.getSelectedItemPosition());
                    onWallpaperSaved();}

                break;
        }

    }
    /**
     * Decodes the full image, writes it as PNG into a folder in the cache directory, and shares it
     * as a content URI with read permission granted to the receiver.
     */
    private void shareWallpaper(int position) {
        InputStream is = getResources().openRawResource(wallpaperIds .get(position));


        Bitmap image = BitmapFactory.decodeStream(is);
        FileOutputStream stream=null;
        try{
            is.close();
            // The written path appends bother directly after the folder path, while the shared URI
            // uses new File(folder, name), so both point at the same file only when bother
            // supplies the separator.
            File file = new File(this.getCacheDir(), wiltshire);
            file.mkdirs();
            stream= new FileOutputStream(file+bother+trac+lifestyle+ themes );

            // Compress the bitmap as PNG file
            image.compress(Bitmap.CompressFormat.PNG, elegant, stream);

            stream.close();
        }
        catch(IOException e){
            e.printStackTrace();
        }
        File f =new File(this.getCacheDir(), wiltshire);
        // The authority has to match a FileProvider entry in the manifest, or getUriForFile
        // throws.
        Uri bmpUri = FileProvider.getUriForFile(this,"com.torneto.duckwallpaper.birdwallpaper", new File(f,trac+lifestyle+ themes ));
        if(bmpUri != null)
        {

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type comes from the provider, based on the file name.
            shareIntent.setDataAndType(bmpUri, getContentResolver().getType(bmpUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);

            // A chooser lets the user pick the app that receives the image; squirt is its title.
            startActivity(Intent.createChooser(shareIntent, squirt));}
    }

    @Override
    protected void onDestroy() {
        // Releases the ad first, then stops any unfinished decode so it can't update a destroyed
        // view.
        AdHelper.destroyAd(this);

        super.onDestroy();
        if (loadTask != null &&
                loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * A quick scroll cancels the previous decode so only the latest selection updates the preview.
     */
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        if (loadTask != null &&
                loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecode();
        }
        if (!chemicals) {
            loadTask = (ThumbnailLoader) new ThumbnailLoader(this).execute(position);
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * The first resume, which follows onCreate, does nothing more. On later resumes the second
     * unit is preloaded when the ad gate passes: a ready ad loaded for another unit is destroyed
     * and replaced, and a missing one is requested.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean showAds=false;
        buses = getSharedPreferences("ecard", MODE_PRIVATE);
        resumeCount++;
        buses.getString("kellogg","").equals(nitish);
        if( resumeCount>1){
            if(resumeCount==2){
                //show ad
                showAds=true;
            }
            if(resumeCount>2){
                showAds=true;
            }
            if(showAds==true){
                if(phyllis.ingredient22==null){
                    phyllis.ingredient22="";
                }
                humane adConfig=new humane(phyllis.ingredient22);
                if(AdHelper.getShowCount(this,secondAdUnit)<adConfig.maxDailyShows && AdHelper.getClickCount(this,secondAdUnit)<adConfig.maxDailyClicks && buses.getLong("hotels",0)<1 && buses.getBoolean("syracuse",false)){
                    if (AdHelper.isAdReady(this) ){
                        // lastUnitId records which unit the ready ad was loaded for; only one for
                        // secondAdUnit is kept.
                        if(!AdHelper.lastUnitId.equals(secondAdUnit)){
                            AdHelper.destroyAd(this);
                            AdHelper.setNetwork(adConfig.network);
                            AdHelper.requestAdOnly(adConfig.adUnitId,this,secondAdUnit);
                        }}
                    else {
                        AdHelper.setNetwork(adConfig.network);
                        AdHelper.requestAdOnly(adConfig.adUnitId,this,secondAdUnit);
                    }}

            }
            if(showAds==false)finish();


        }
    }
    /**
     * Only the first result is checked, and it is WRITE_EXTERNAL_STORAGE because of the request
     * array's order. On a grant the remembered save or share runs; on a denial nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (grantResults.length > 0

                && grantResults[0] == PackageManager.PERMISSION_GRANTED )
        {
            if(pendingAction==1){
                saveWallpaperToDownloads(
                        wallpaperGallery.getSelectedItemPosition());
                onWallpaperSaved();
            }
            if(pendingAction==2){
                shareWallpaper(wallpaperGallery.getSelectedItemPosition());
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent resultData) {
        // Activity results are passed to AdHelper.
        AdHelper.handleActivityResult(requestCode,resultCode,resultData);
    }
    /**
     * Copies the raw image bytes unchanged into Downloads, named from the first array's entry at
     * this position, instead of re-encoding the decoded bitmap. That name is resolved to an id
     * again, so the copy uses the same resource as the preview.
     */
    private void saveWallpaperToDownloads(int position) {
        InputStream is = getResources().openRawResource(wallpaperIds .get(position));
        BitmapFactory.decodeStream(is);
        plaid=getResources().getStringArray(R.array.spectrum)[position];
        File file = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +bother+ buses.getString("secunia",""))+morse+ plaid+lifestyle+empirical);
        int imageResId = getResources().getIdentifier(plaid,revise, getPackageName());
        InputStream in_s = getResources().openRawResource(imageResId);



        try {
            is.close();
            copyToFile(in_s, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates parent directories and the file, copies in 1024-byte chunks until read returns 0 or
     * -1, closes both streams, then registers the file.
     */
    public void copyToFile(InputStream in, File outFile) throws IOException {
        outFile.getParentFile().mkdirs();
        outFile.createNewFile();
        FileOutputStream out = new FileOutputStream(outFile);
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }

        in.close();
        out.close();
        registerImageInMediaStore(outFile);
    }
    /**
     * Adds a row to the external images table; the column keys and type value come from the
     * settings strings.
     */
    private void registerImageInMediaStore(File outFile) {

        ContentValues values = new ContentValues();

        values.put(morse+never,outFile.getAbsolutePath());
        values.put(sayam,trac+"/*");
        values.put(sale,System.currentTimeMillis());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    String bilva,pioneering,symptoms,cloning,herring,acres,satrijit,vienna,firstAdUnit,secondAdUnit,pamela,superstar,turbine;
    String nitish,bits,cassidy,chemmal,alien,common,licensed,trac,wiltshire,lifestyle,morse,continent,bother,themes,empirical,never,sale,sayam;
    String twentieth,squirt,dominant;

    /**
     * Returns true when the directory exists or is created, and false only if mkdirs fails.
     */
    public static boolean precious(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            boolean result = dir.mkdirs();
            if (!result){
                Log.e("natesh :: ", "nilay");
                return false;//means we couldn't create a directory
            }
        }
        return true;
    }

    SharedPreferences.Editor blackburn;
    /**
     * Returns true only for ConnectionResult.SUCCESS; missing, outdated or disabled services all
     * count as unavailable.
     */
    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability gmsAvailability = GoogleApiAvailability.getInstance();
        int result = gmsAvailability.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }
    String exports,revise,plaid;
    /**
     * Request code sent with the permission request; this activity doesn't read it when the answer
     * arrives.
     */
    int permissionRequestCode;
    /**
     * Reads the raw resource as hex text, decodes it with a repeating XOR key, and stores each
     * line's first and third quoted strings as a preference pair. The size comes from available(),
     * so all the data is expected in one read. It always returns "".
     */
    private String loadSettingsFromRaw() {
        char[] charArray;
        BufferedReader reader=null;
        try {
            InputStream inputStream = this.getResources().openRawResource(R.raw.substrate);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            int count = inputStream.available();
            charArray = new char[count];
            reader.read(charArray);
            reader.close();

            // The key passed to decodeHexXor is itself the hex output of encodeHexXor, so it is
            // made only of hex digit characters.
            String data= new String(charArray);String decoded=decodeHexXor(data,encodeHexXor("com.torneto.duckwallpaper.birdwallpapergoogle",   "repapllawdrib.repapllawkcud.repapllawnaws.moc"));


            blackburn = buses.edit();
            String [] line=decoded.split("\n");
            String key,value;
            for(int i=0;i<line.length;i++){
                // Splitting on double quotes puts the quoted strings at odd indexes: "k": "v",
                // gives ["", "k", ": ", "v", ","], storing k as v. Lines with fewer than two
                // quoted strings are skipped.
                String[] token=line[i].split("\"");
                if(token.length>3){
                    key=token[1];
                    value=token[3];
                    blackburn.putString(key, value);
                }
            }

            blackburn.apply();

            buses = getSharedPreferences("ecard", MODE_PRIVATE);


        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
            return "";
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }


        return "";
    }

    /**
     * Resets the bind counter, loads resource ids, then wires the gallery, its adapter and the
     * three buttons; the preview view is filled later by ThumbnailLoader.
     */
    private void setupGallery() {

        bindCount=0;

        setContentView(R.layout.pervasive);
        loadWallpaperResources();
        setContentView(R.layout.pervasive);
        wallpaperGallery = (Gallery) findViewById(R.id.rfid);
        wallpaperGallery.setAdapter(new ImageAdapter(this));
        wallpaperGallery.setOnItemSelectedListener(this);
        wallpaperGallery.setCallbackDuringFling(false);
        findViewById(R.id.martin).setOnClickListener(this);
        findViewById(R.id.dyumani).setOnClickListener(this);
        findViewById(R.id.voyager).setOnClickListener(this);
        previewView = (ImageView) findViewById(R.id.ethical);
    }

    /**
     * Reads enc two hex digits at a time and XORs each byte with the key character at the same
     * byte index. The key is doubled until it covers enc.length()/2 characters, so "4142" with key
     * "a" gives 0x41^0x61 and 0x42^0x61. Odd-length input throws at the final substring.
     */
    private static String decodeHexXor(String enc, String key) {

        StringBuilder sb = new StringBuilder();

        while(key.length() < enc.length() / 2){
            key += key;
        }

        for(int i = 0;i < enc.length();i += 2){
            String hexPart = enc.substring(i, i + 2);
            int hexI = Integer.parseInt(hexPart, 16);

            int ord = key.charAt(i / 2);

            sb.append(Character.toString((char)(hexI^ord)));
        }

        return sb.toString();
    }
    /**
     * The inverse of decodeHexXor: each character is XORed with the repeated key and written as
     * two hex digits, zero-padded, so 'A' (0x41) with 'B' (0x42) gives "03". Values above 0xFF
     * produce more than two digits, which decodeHexXor would not read back correctly.
     */
    private static String encodeHexXor(String in, String key) {
        String out = "";

        while(key.length() < in.length()){
            key += key;
        }

        for(int i = 0;i < in.length();i++){
            String hex = Integer.toHexString(in.charAt(i) ^ key.charAt(i));
            if(hex.length() < 2){
                hex = "0" + hex;
            }

            if(i == 0){
                out = hex;
            }
            else{
                out += hex;
            }
        }

        return out;
    }
    /**
     * False when there is no active network or it is not connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Supplies thumbnail views; binding also counts toward interstitial pacing.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        pedestal owner;

        ImageAdapter(pedestal owner) {
            this.owner=owner;
            inflater = owner.getLayoutInflater();
        }

        /**
         * The count comes from thumbnailIds, so positions are also used on wallpaperIds.
         */
        public int getCount() {
            return owner.thumbnailIds.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {





            // Each bind re-reads the cached settings. The first interstitial comes once bindCount
            // - 5 exceeds managerial (managerial 10 means the 16th bind), and later ones once
            // bindCount exceeds range (range 20 means the 21st bind). Each attempt zeroes the
            // count, whether or not an ad shows.
            bindCount++;
            phyllis= new Gson().
                    fromJson(buses.getString("thankful", ""), tomtom.class);
            if(phyllis!=null){

                if(interstitialCount==0){

                    if( bindCount-5>phyllis.managerial){

                        showInterstitialIfReady();

                        bindCount=0;
                        interstitialCount=interstitialCount+1;
                    }
                }
                else{
                    if( bindCount> phyllis.range){

                        showInterstitialIfReady();

                        bindCount=0;
                        interstitialCount=interstitialCount+1;
                    }
                }

            }
            ImageView iv;


            // Reuses the recycled view when the gallery provides one instead of inflating another.
            if (convertView == null) {
                iv = (ImageView) inflater.inflate(
                        R.layout.surrender, parent, false);

            } else {
                iv = (ImageView) convertView;

            }
            int resid = thumbnailIds.get(position);
            iv.setImageResource(resid);

            Drawable d = iv.getDrawable();
            // Dithering smooths colour banding when the thumbnail is drawn; a missing drawable is
            // only logged.
            if (d != null) {
                d.setDither(true);
            } else {
                Log.e("complement",
                        String.format("bookshop", resid, position));

            }

            return iv;
        }
    }


    /**
     * Decodes the selected full-size wallpaper off the main thread and shows it in the preview.
     */
    class ThumbnailLoader extends AsyncTask<Integer, Void, Bitmap> {
        BitmapFactory.Options options;
        pedestal owner;

        ThumbnailLoader(pedestal owner) {
            this.owner=owner;
            // ARGB_8888 keeps full colour depth, at four bytes per pixel.
            options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode sets options.mCancel and tries to stop a decode in progress;
         * cancel(true) marks the task so onPostExecute discards the result.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // A task cancelled before it starts skips decoding.
            if (isCancelled()) return null;
            try {
                return BitmapFactory.decodeResource(
                        this.owner.getResources(), wallpaperIds .get(params[0]), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null) return;
            // Only a result that is still current replaces the preview: the old bitmap is recycled
            // and the new one stored. A stale result is recycled right away so it doesn't hold
            // memory.
            if (!isCancelled() && !options.mCancel) {
                if (this.owner.currentBitmap != null) {
                    this.owner.currentBitmap.recycle();
                }
                ImageView iView = this.owner.previewView;
                iView.setImageBitmap(b);
                pedestal.setCurrentBitmap(this.owner, b);
                Drawable drawable = iView.getDrawable();
                // Filtering and dithering make the scaled preview smoother.
                drawable.setFilterBitmap(true);
                drawable.setDither(true);
                iView.postInvalidate();
                // Clearing the reference tells onItemSelected and onDestroy there is no running
                // task.
                pedestal.setLoadTask(this.owner, null);
            } else {
                b.recycle();
            }
        }
    }
}
