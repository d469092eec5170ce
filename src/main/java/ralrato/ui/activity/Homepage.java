/*
 * Home screen activity that lists media files whose paths contain RalraTo/Video or RalraTo/Music
 * in the device's video index, and that hosts drawer navigation, ads and a rating prompt. onCreate
 * and onResume both call getMediaFromSDCard to choose between the empty-state layout and the list.
 * loadDownloadListAdapter turns the same paths into a two-group map plus thumbnail lists for
 * ExpandableDownloadListAdapter. The main floating button either toggles two shortcut buttons that
 * open other activities or, once media exists, shows an interstitial and rebuilds the list. The
 * rated flag is kept in the RALRATO shared preferences so the rate icon stays hidden across
 * launches.
 */
package ralrato.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.crashlytics.android.Crashlytics;
import com.ralrato.free.hd.video.downloader.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import de.hdodenhof.circleimageview.CircleImageView;

import ralrato.GlobalValues;
import ralrato.adapter.ExpandableDownloadListAdapter;
import ralrato.android.MyApplication;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as its own drawer item listener and as the click listener for the two header icons and all
 * three floating buttons, and onClick dispatches by view id.
 */
public class Homepage extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Used by onBackPressed and onNavigationItemSelected to close the drawer on the start side.
     */
    private DrawerLayout drawer;
    /**
     * Set to this activity when the instance is created, and used wherever a Context is needed for
     * toasts, dialogs and the adapter.
     */
    private Context context = this;

    private FloatingActionButton fabHome, fabDailymotion, fabVimeo;
    /**
     * True while the two shortcut buttons are shown; it keeps its value through onPause, so
     * onResume can restore their visibility from it.
     */
    private boolean isFabMenuEnabled = false;

    /**
     * Set from each scan; decides whether the main floating button toggles the shortcut buttons or
     * refreshes the list.
     */
    private boolean isAnyVideoDownloaded = false;
    /**
     * Maps a group title to the trimmed file titles shown under it; rebuilt by each
     * loadDownloadListAdapter run that finds media.
     */
    private LinkedHashMap<String, ArrayList<String>> mediaGroup;

    private ExpandableDownloadListAdapter adapter;
    private ExpandableListView expandableListView;
    private LinearLayout noDataLayout;
    /**
     * Frames read from each media path, filled in scan order and passed to the adapter alongside
     * mediaGroup.
     */
    private List<Bitmap> videoThumbList, musicThumbList;

    private TextView textVersion, textDownloadCount, textAppName;
    /**
     * Number of matched media paths as text, written by getMediaFromSDCard and shown in the drawer
     * header.
     */
    private String downloadCount = null;

    private ImageView iconRateUs;
    /**
     * Loaded once in onCreate from the isRated preference; true hides the rate icon.
     */
    private boolean isAppRated = false;

    private ImageView iconOtherApps;
    private AppnextAPI appnextAPI;
    /**
     * Most recent native ad; the card's click listener reads this field at tap time, so it reports
     * whichever ad was stored last.
     */
    private AppnextAd ad;
    private StartAppAd startAppAd;
    private Interstitial appNextInterstitial;
    private Tracker mTracker;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK setup and the splash run before setContentView, and both interstitials start loading
        // here so a later refresh tap can show one without waiting.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.OCEAN)
        );
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd();
        appNextInterstitial = new Interstitial(this, getString(R.string.appnext_id));
        appNextInterstitial.loadAd();

        // A diagonal over 7 inches counts as a tablet. For example 1080 by 1920 pixels at 480 dpi
        // gives 2.25 by 4.0 inches, a diagonal of about 4.59, so isDevicePhone becomes true; 1600
        // by 2560 at 320 dpi gives 5 by 8, about 9.43, so it becomes false.
        if (checkDeviceInch() > 7) {
            GlobalValues.isDevicePhone = false;
        } else {
            GlobalValues.isDevicePhone = true;
        }
        setContentView(R.layout.activity_homepage);
        Fabric.with(this, new Crashlytics());
        // Native ad loading starts right after the layout is set, because its listener looks up
        // views such as adMobView in this layout.
        loadNativeAds();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MyApplication application = (MyApplication) getApplication();
        // The tracker is needed later by the reflect game drawer entry, which sends a screen view
        // before opening the store.
        mTracker = application.getDefaultTracker();

        //Download list
        noDataLayout = findViewById(R.id.no_video_layout);
        expandableListView = findViewById(R.id.expandableList);
        // getMediaFromSDCard returns null rather than an empty list, so null selects the
        // empty-state layout; the call also fills downloadCount, which the header text below uses.
        if (getMediaFromSDCard() != null) {
            loadDownloadListAdapter();
            expandableListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            isAnyVideoDownloaded = true;
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
            isAnyVideoDownloaded = false;
        }

        //Fab Menu
        fabHome = findViewById(R.id.fab_home);
        fabDailymotion = findViewById(R.id.fab_dailymotion);
        fabVimeo = findViewById(R.id.fab_vimeo);
        fabHome.setOnClickListener(this);
        fabDailymotion.setOnClickListener(this);
        fabVimeo.setOnClickListener(this);
        fabVimeo.setVisibility(View.GONE);
        fabDailymotion.setVisibility(View.GONE);
        isFabMenuEnabled = false;
        // The icon signals the button's role: refresh when there is media to reload, search when a
        // tap will reveal the shortcut buttons instead.
        if (isAnyVideoDownloaded) {
            fabHome.setImageResource(R.drawable.ic_refresh);
        } else {
            fabHome.setImageResource(R.drawable.ic_search);
        }

        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer, and syncState makes that
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Tapping the rate icon writes true under this key, so after one tap the icon stays hidden
        // on every later launch.
        isAppRated = getApplicationContext()
                .getSharedPreferences("RALRATO", MODE_PRIVATE)
                .getBoolean("isRated", false);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        /*
         *  version text view and download count
         */
        textVersion = navigationView
                .getHeaderView(0)
                .findViewById(R.id.textVersion);
        textVersion.setText("Version: 3.5.5");

        textAppName = navigationView
                .getHeaderView(0)
                .findViewById(R.id.textAppName);
        textAppName.setText(getString(R.string.app_name));

        textDownloadCount = navigationView
                .getHeaderView(0)
                .findViewById(R.id.textDownloadCount);
        // downloadCount comes from the getMediaFromSDCard call above; if that query returned no
        // cursor it is still null, and string concatenation prints it as the word null.
        textDownloadCount.setText(getString(R.string.downloadedFiles) + " " + downloadCount);

        iconOtherApps = findViewById(R.id.icon_other_apps);
        iconOtherApps.setOnClickListener(this);
        iconRateUs = findViewById(R.id.icon_rate_us);
        iconRateUs.setOnClickListener(this);
        if (isAppRated) {
            iconRateUs.setVisibility(View.GONE);
        }
    }

    /**
     * Requests a single native ad and fills the adMobView card when it arrives; the listener runs
     * later, so the views it touches must already be in the inflated layout. On error nothing is
     * done, and the card keeps whatever visibility the layout gives it. Each call creates a new
     * AppnextAPI that replaces the field, and onResume calls this again.
     */
    private void loadNativeAds() {
        appnextAPI = new AppnextAPI(this, getString(R.string.appnext_native_id));
        appnextAPI.setAdListener(new AppnextAPI.AppnextAdListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onAdsLoaded(ArrayList<AppnextAd> arrayList) {
                // Only the first ad is used, matching the request count of one set below.
                ad = arrayList.get(0);

                findViewById(R.id.adMobView).setVisibility(View.VISIBLE);
                // The icon is fetched off the main thread by DownloadImageTask, which sets it on
                // the CircleImageView once the download ends.
                new DownloadImageTask(findViewById(R.id.icon))
                        .execute(ad.getImageURL());

                TextView title = findViewById(R.id.title);
                title.setText(ad.getAdTitle());

                TextView rating = findViewById(R.id.rating);
                rating.setText("Rate: " + ad.getStoreRating());

                TextView description = findViewById(R.id.description);
                description.setText(ad.getAdDescription());

                TextView count = findViewById(R.id.count);
                count.setText("Download: " + ad.getStoreDownloads());

                findViewById(R.id.adMobView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appnextAPI.adClicked(ad);
                    }
                });
                appnextAPI.adImpression(ad);
            }

            @Override
            public void onError(String s) {

            }
        });

        appnextAPI.loadAds(new AppnextAdRequest().setCount(1));
    }

    /**
     * Runs after onCreate and on every return to this screen, so downloads made in other
     * activities show up here: the scan is repeated, the list and button icon are updated, and the
     * header count is refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadNativeAds();
        if (getMediaFromSDCard() == null) {
            fabHome.setImageResource(R.drawable.ic_search);
            noDataLayout.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
            isAnyVideoDownloaded = false;
        } else {
            fabHome.setImageResource(R.drawable.ic_refresh);
            loadDownloadListAdapter();
            expandableListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            isAnyVideoDownloaded = true;
        }
        textDownloadCount.setText(getString(R.string.downloadedFiles) + " " + downloadCount);
        // Restores sub-button visibility from the flag; the two shortcut taps clear it before
        // leaving, so returning from those activities shows the menu closed.
        if (isFabMenuEnabled) {
            fabVimeo.setVisibility(View.VISIBLE);
            fabDailymotion.setVisibility(View.VISIBLE);
        } else {
            fabVimeo.setVisibility(View.GONE);
            fabDailymotion.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first; only when it is closed does the activity
        // handle back as usual.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Choosing home starts a new instance of this activity and finishes the current one, which
        // reruns onCreate and rescans media.
        if (id == R.id.nav_homepage) {
            startActivity(new Intent(Homepage.this, Homepage.class));
            finish();
        } else if (id == R.id.nav_dailymotion) {
            startActivity(new Intent(Homepage.this, DailymotionActivity.class));
        } else if (id == R.id.nav_vimeo) {
            startActivity(new Intent(Homepage.this, VimeoActivity.class));
        } else if (id == R.id.nav_about_us) {
            dialogAbout();
        } else if (id == R.id.nav_clear_cache) {
            clearCache();
        } else if (id == R.id.nav_insta_download) {
            // Each store link first tries the market scheme; if no installed app handles it,
            // ActivityNotFoundException falls back to the same page on the web.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.ralrato.video.photo.downloader.instadownloader")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.ralrato.video.photo.downloader.instadownloader")));
            }
        } else if (id == R.id.nav_qr_apps) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.qr.code.scanner.qrcode.generator")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.qr.code.scanner.qrcode.generator")));
            }
        } else if (id == R.id.nav_to_do_apps) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.alarm.manager.chronometer.clock.free")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.alarm.manager.chronometer.clock.free")));
            }
        } else if (id == R.id.nav_reflect_game) {
            try {
                // The screen hit is sent before startActivity, so it is recorded whether the
                // market or the web link opens.
                mTracker.setScreenName("Reflect Game");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.gameok.reflect")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.gameok.reflect")));
            }
        }
        // The drawer closes for every item, and returning true marks the item as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_rate_us:
                // onClick already runs on the main thread, so runOnUiThread executes the runnable
                // at once. The rated flag is saved before the dialog opens, so the icon is hidden
                // on the next launch whichever dialog button is pressed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferences preference = getSharedPreferences("RALRATO", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preference.edit();
                        editor.putBoolean("isRated", true);
                        editor.apply();
                        showRateDialog();
                    }
                });
                break;
            case R.id.icon_other_apps:
                showInstagramRedirectDialog();
                break;
            case R.id.fab_dailymotion:
                startActivity(new Intent(Homepage.this, DailymotionActivity.class));
                // The flag is cleared before coming back, so onResume hides the sub-buttons.
                isFabMenuEnabled = false;
                break;
            case R.id.fab_vimeo:
                startActivity(new Intent(Homepage.this, VimeoActivity.class));
                isFabMenuEnabled = false;
                break;
            case R.id.fab_home:
                // With no media the button toggles the two shortcut buttons and keeps the empty
                // layout shown; with media it acts as a refresh.
                if (!isAnyVideoDownloaded) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    expandableListView.setVisibility(View.GONE);
                    if (!isFabMenuEnabled) {
                        isFabMenuEnabled = true;
                        fabVimeo.setVisibility(View.VISIBLE);
                        fabDailymotion.setVisibility(View.VISIBLE);
                    } else {
                        isFabMenuEnabled = false;
                        fabVimeo.setVisibility(View.GONE);
                        fabDailymotion.setVisibility(View.GONE);
                    }
                } else {
                    // One interstitial is shown per refresh: the Appnext one if it has loaded,
                    // otherwise the StartApp one, and the one just shown is loaded again for the
                    // next tap.
                    if (appNextInterstitial.isAdLoaded()) {
                        appNextInterstitial.showAd();
                        appNextInterstitial.loadAd();
                    } else {
                        startAppAd.showAd();
                        startAppAd.loadAd();
                    }
                    // The list is emptied before loadDownloadListAdapter rescans and sets a new
                    // adapter.
                    expandableListView.setAdapter((BaseExpandableListAdapter) null);
                    loadDownloadListAdapter();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offers another app; OK opens its store page with the same market-then-web fallback used in
     * the drawer.
     */
    private void showInstagramRedirectDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.tryOurOtherApp).toUpperCase())
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(getString(R.string.otherAppRedirectContent))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.ralrato.video.photo.downloader.instadownloader")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.ralrato.video.photo.downloader.instadownloader")));
                        }
                    }
                })
                .show();
    }

    /**
     * One star only thanks the user and hides the icon; five stars opens this app's own store
     * page, built from getPackageName, then hides the icon. Either way the stored flag was already
     * set by onClick.
     */
    private void showRateDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.rateTitle))
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(getString(R.string.rateContent))
                .setNegativeButton(getString(R.string.oneStars), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Toast.makeText(Homepage.this,
                                getString(R.string.thanks),
                                Toast.LENGTH_SHORT).show();
                        iconRateUs.setVisibility(View.GONE);
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.fiveStars), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String appName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + appName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                        }
                        iconRateUs.setVisibility(View.GONE);
                    }
                })
                .show();
    }

    /**
     * A success toast appears only when deleteDir reports that everything, including the cache
     * directory itself, was removed; a false result shows no message, and an exception shows the
     * error toast.
     */
    private void clearCache() {
        try {
            File dir = context.getCacheDir();
            if (deleteDir(dir)) {
                Toast.makeText(context, getString(R.string.clearedSuccess), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, getString(R.string.anErrorOccured), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes depth-first: each child must be removed before the directory itself, since
     * File.delete fails on a non-empty directory. It stops at the first child that cannot be
     * deleted and returns false, leaving the remaining entries. Null, or a path that is neither a
     * file nor a directory such as one that does not exist, returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Shows a fixed about message that back presses and outside taps cannot dismiss; OK's listener
     * is empty because pressing a dialog button already closes the dialog.
     */
    private void dialogAbout() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(getString(R.string.aboutUs));
        alertDialogBuilder
                .setMessage(getString(R.string.about_dialog_content))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds the list on the main thread: it scans media, reads one frame per path into the
     * thumbnail lists, groups titles by extension and installs a new adapter. Thumbnails are
     * appended in scan order, so each list lines up with its group only while every frame read
     * succeeds; a failed read is only printed and adds nothing.
     */
    public void loadDownloadListAdapter() {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ArrayList<String> mediaList;
                if (getMediaFromSDCard() == null) {
                    return;
                }
                mediaList = new ArrayList<>(getMediaFromSDCard());
                // Fresh thumbnail lists are made on each load before any frame is read, because
                // retrieveVideoFrameFromVideo appends to these fields.
                videoThumbList = new ArrayList<>();
                musicThumbList = new ArrayList<>();
                for (String path : mediaList) {
                    try {
                        retrieveVideoFrameFromVideo(path);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                if (mediaList.size() > 0) {
                    // Both keys are inserted up front in this order, so the LinkedHashMap yields
                    // Video as group 0 and Music as group 1 even when one of them holds no titles.
                    mediaGroup = new LinkedHashMap<>();
                    mediaGroup.put("Video", new ArrayList<String>());
                    mediaGroup.put("Music", new ArrayList<String>());

                    // The title is cut down to the file name. For example
                    // "/storage/emulated/0/RalraTo/Video/clip.mp4" becomes
                    // "RalraTo/Video/clip.mp4" and then "clip".
                    for (String title : mediaList) {
                        if (title.contains("RalraTo/Video")) {
                            title = title.substring(title.lastIndexOf("RalraTo/Video"), title.length());
                        } else if (title.contains("RalraTo/Music")) {
                            title = title.substring(title.lastIndexOf("RalraTo/Music"), title.length());
                        }
                        // The group is chosen by extension: a title containing .mp4 goes to Video,
                        // one containing .mp3 to Music, and anything else is left out of both
                        // groups even though its path may have added a thumbnail.
                        if (title.contains(".mp4")) {
                            if (title.contains("RalraTo/Video/")) {
                                title = title.replace("RalraTo/Video/", "").replace(".mp4", "");
                            }
                            if (mediaGroup.get("Video") == null) {
                                mediaGroup.put("Video", new ArrayList<String>());
                                mediaGroup.get("Video").add(title);
                            } else {
                                mediaGroup.get("Video").add(title);
                            }
                        } else if (title.contains(".mp3")) {
                            if (title.contains("RalraTo/Music/")) {
                                title = title.replace("RalraTo/Music/", "").replace(".mp3", "");
                            }
                            if (mediaGroup.get("Music") == null) {
                                mediaGroup.put("Music", new ArrayList<String>());
                                mediaGroup.get("Music").add(title);
                            } else {
                                mediaGroup.get("Music").add(title);
                            }
                        }
                    }

                    if (videoThumbList == null) {
                        videoThumbList = new ArrayList<>();
                    }
                    if (musicThumbList == null) {
                        musicThumbList = new ArrayList<>();
                    }
                    // The adapter gets the key list in map insertion order, which is the group
                    // order expandGroup relies on below.
                    adapter = new ExpandableDownloadListAdapter(context,
                            mediaGroup,
                            new ArrayList<>(mediaGroup.keySet()),
                            videoThumbList,
                            musicThumbList);
                    expandableListView.setAdapter(adapter);
                    // Both groups start expanded; indexes 0 and 1 exist because both keys were
                    // inserted above.
                    expandableListView.expandGroup(0);
                    expandableListView.expandGroup(1);
                }
            }
        });
    }

    /**
     * Collects paths of indexed media whose path contains "RalraTo/Video" or "RalraTo/Music".
     * Only the video content table is queried, so a music file is listed only if it is indexed
     * there. Returns null, not an empty list, when nothing matches. As a side effect it sets
     * downloadCount, but only when the query returns a cursor.
     */
    private ArrayList<String> getMediaFromSDCard() {
        ArrayList<String> mediaList = new ArrayList<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.VideoColumns.DATA};
        // Queries every row of the external video table for the file path column only, with no
        // selection or sort order; path matching is done in Java below.
        Cursor cursor = getContentResolver().query(uri,
                projection,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rows whose path is null are skipped before the substring checks.
                if (cursor.getString(0) != null &&
                        (cursor.getString(0).contains("RalraTo/Video")
                        || cursor.getString(0).contains("RalraTo/Music"))) {
                    mediaList.add(cursor.getString(0));
                }
            }
            cursor.close();
            // The count is the number of matching paths, not the number of rows in the table.
            downloadCount = String.valueOf(mediaList.size());
        }
        return mediaList.size() > 0 ? mediaList : null;
    }

    /**
     * Reads one frame and appends it to videoThumbList when the path contains "mp4", otherwise to
     * musicThumbList. Both lists must already exist. Any failure is rethrown as a Throwable, and
     * the retriever is always released.
     */
    private Bitmap retrieveVideoFrameFromVideo(String videoPath)
            throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            // getFrameAtTime with no time lets the retriever pick a representative frame; it can
            // return null, and null is still appended to a list.
            bitmap = retriever.getFrameAtTime();
            // Any path containing mp4 anywhere, not only as its extension, goes to the video list;
            // every other path goes to the music list.
            if (videoPath.contains("mp4")) {
                videoThumbList.add(bitmap);
            } else {
                musicThumbList.add(bitmap);
            }
        } catch (Exception e) {
            throw new Throwable("Exception in retrieve video frame from video: "
                    + e.getMessage());
        } finally {
            // Release runs in finally, so the retriever is freed on both success and failure.
            if (retriever != null) {
                retriever.release();
            }
        }
        return bitmap;
    }

    /**
     * Estimates the screen diagonal in inches as the hypotenuse of width and height each divided
     * by densityDpi; the double cast keeps fractions, so 1080 / 480 gives 2.25 instead of 2.
     */
    private double checkDeviceInch() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int density = dm.densityDpi;
        double x = (double) width / density;
        double y = (double) height / density;
        double dInches = Math.sqrt((Math.pow(x, 2) + Math.pow(y, 2)));
        Log.i("HOMEPAGE", " DISPLAY SIZE= " + dInches);
        return dInches;
    }

    /**
     * Loads an image from a URL on a background thread and sets it on the given view on the main
     * thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        private CircleImageView bmImage;

        DownloadImageTask(CircleImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Any failure, such as a bad URL or a network error, is logged and leaves icon null;
            // decodeStream also returns null for data it cannot decode. In either case
            // onPostExecute sets a null bitmap and the view shows no image.
            Bitmap icon = null;
            try {
                InputStream in = new URL(urls[0]).openStream();
                icon = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return icon;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
