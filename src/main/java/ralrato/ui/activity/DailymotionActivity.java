/*
 * Shows a grid of Dailymotion videos that the user chooses by category or by a typed search,
 * narrowed by a stored result count and a verified-only switch. Start-up loads the interstitial
 * and native ads, sets one or two grid columns by device type and lists the "music" category. Each
 * query builds a fresh adapter and resets the id list and the pending counter. onSuccess and
 * onError then share these fields, together with videoList, on the UI thread. The progress dialog
 * stays up for the whole query. A list finished by a detail reply, or an empty search, also wipes
 * the app cache directory.
 */
package ralrato.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.ralrato.free.hd.video.downloader.R;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.startapp.android.publish.adsCommon.StartAppAd;

import de.hdodenhof.circleimageview.CircleImageView;

import ralrato.GlobalValues;
import ralrato.adapter.DMCategoryAdapter;
import ralrato.adapter.DMVideoListAdapter;
import ralrato.model.dailymotion.DMCategoryModel;
import ralrato.model.dailymotion.DMHomepageVideoModel;
import ralrato.model.dailymotion.DMSearchModel;
import ralrato.model.dailymotion.DMVideoList;
import ralrato.model.dailymotion.data.DMVideoInfoModel;
import ralrato.rest.dailymotion.DMClientListener;
import ralrato.rest.dailymotion.DMClientTask;
import ralrato.rest.dailymotion.DMConstants;
import ralrato.utilities.DMFilterConfigManager;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Lists Dailymotion videos by category or search. A list or search reply starts one detail
 * request per video (TASK_GET_META_DATA), and the grid is filled once every detail has come back.
 */
public class DailymotionActivity extends BaseActivity implements DMClientListener, View.OnClickListener {

    /**
     * Public static ad handles, created and loaded anew in every onCreate, so the latest instance
     * replaces any earlier one.
     */
    public static Interstitial appNextInterstitial;
    public static StartAppAd startAppAd;
    private AppnextAPI appnextAPI;
    /**
     * First ad of the latest native ad load, kept so the click listener reports the same ad that
     * was shown.
     */
    private AppnextAd ad;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * Set at construction to this activity; the null checks in progressShow and progressDismiss
     * test this field.
     */
    private Context context = this;
    private EditText searchEditText;
    /**
     * Trimmed search box text, or null while the box is empty; a null value stops both the search
     * icon and the filter dialog from searching.
     */
    private String searchQuery = null;
    private GridView listViewVideos;
    /**
     * Detail replies gathered for the current query; it is reset by each list or search reply and
     * copied into the adapter once nothing is pending.
     */
    private List<DMVideoInfoModel> videoList;
    // The ids that the latest list or search named, and how many of their details are still due.
    private List<String> videoIds = new ArrayList<>();
    private int pendingDetails;
    private DMVideoListAdapter videoListAdapter;
    /**
     * Holds only the most recently created task; earlier detail tasks are no longer referenced
     * here.
     */
    private DMClientTask task;
    private Switch switchButtonLang, switchButtonVerified;
    private Spinner spinnerCount, spinnerSort;
    private DMFilterConfigManager filterConfigManager;
    /**
     * Either "verified" or empty, rebuilt from the preference just before each query is sent.
     */
    private String flags = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The interstitial ads are loaded here but not shown anywhere in this activity.
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd();

        appNextInterstitial = new Interstitial(this, getString(R.string.appnext_id));
        appNextInterstitial.loadAd();

        setContentView(R.layout.activity_dailymotion);

        loadNativeAds();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //init FilterConfig Manager
        filterConfigManager = DMFilterConfigManager.getInstance(context);

        progressDialog = new ProgressDialog(this, R.style.ProgressTheme);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        listViewVideos = findViewById(R.id.list_view_videos);

        // Phones get one column and other devices two; on phones the detail handler also flags
        // every fifth list entry for an ad.
        if (GlobalValues.isDevicePhone) {
            listViewVideos.setNumColumns(1);
        } else {
            listViewVideos.setNumColumns(2);
        }

        //default search
        getVideoFromDM("music");

        initSearch();
    }


    /**
     * Init Views
     **/

    private void initSearch() {

        searchEditText = findViewById(R.id.search_editText);
        findViewById(R.id.daily_motion_categories).setOnClickListener(this);
        findViewById(R.id.daily_motion_filter_icon).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // Only onTextChanged does work; it keeps searchQuery in step with every edit.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The length test runs before trim, so text of only spaces leaves an empty,
                // non-null query that the search icon will still send.
                if (charSequence.toString().length() > 0) {
                    searchQuery = charSequence.toString().trim();
                } else {
                    searchQuery = null;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Load Native Ads
     **/

    private void loadNativeAds() {

        appnextAPI = new AppnextAPI(this, getString(R.string.appnext_native_id));
        // The listener fills the ad card from the first returned ad; on error the card is not made
        // visible by this code.
        appnextAPI.setAdListener(new AppnextAPI.AppnextAdListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onAdsLoaded(ArrayList<AppnextAd> apps) {

                ad = apps.get(0);

                findViewById(R.id.adMobView).setVisibility(View.VISIBLE);

                // Fetches the ad icon off the main thread; onPostExecute then sets the bitmap, or
                // null if the fetch failed.
                new DownloadImageTask(findViewById(android.support.design.R.id.icon))
                        .execute(ad.getImageURL());
                ((TextView) findViewById(android.support.design.R.id.title)).setText(ad.getAdTitle());
                ((TextView) findViewById(R.id.rating)).setText("Rate: " + ad.getStoreRating());
                ((TextView) findViewById(R.id.description)).setText(ad.getAdDescription());
                ((TextView) findViewById(R.id.count)).setText("Download: " + ad.getStoreDownloads());

                findViewById(R.id.adMobView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appnextAPI.adClicked(ad);
                    }
                });

                // The impression is reported once per successful load, and each click on the card
                // also reports the click.
                appnextAPI.adImpression(ad);

            }

            @Override
            public void onError(String error) {
            }
        });

        // Asks for a single ad, which matches onAdsLoaded reading only index 0.
        appnextAPI.loadAds(new AppnextAdRequest().setCount(1));

    }


    /**
     * Starts a keyword search with the same fresh-adapter setup as getVideoFromDM; only the task
     * id and the quoting of the keyword differ.
     */
    private void searchVideoFromDM(final String keyword) {

        progressShow();

        // A new empty adapter, wrapped in the swing-in animation adapter, replaces the grid
        // contents before any reply arrives.
        videoListAdapter = new DMVideoListAdapter(this, R.layout.item_list_video, new ArrayList<DMVideoInfoModel>());
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(videoListAdapter);
        animationAdapter.setAbsListView(listViewVideos);
        listViewVideos.setAdapter(animationAdapter);
        // Resetting the ids here makes detail replies from a query still in flight fail the
        // contains check in onSuccess.
        videoIds = new ArrayList<>();
        pendingDetails = 0;

        if (filterConfigManager.getPrefVerified()) {
            flags = "verified";
        } else {
            flags = "";
        }

        // The search task id sends the reply to the search branch of onSuccess. The keyword goes
        // out wrapped in double quotes.
        task = new DMClientTask(this, this, DMConstants.TASK_SEARCH_DAILYMOTION, false);
        task.execute("\"" + keyword + "\"", "1", filterConfigManager.getPrefCount(), flags);

    }


    /**
     * Lists a category; the string must already be in request form, for example "videogames" from
     * the category dialog or "music" at start-up.
     */
    private void getVideoFromDM(String category) {

        progressShow();

        videoListAdapter = new DMVideoListAdapter(this, R.layout.item_list_video, new ArrayList<DMVideoInfoModel>());
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(videoListAdapter);
        animationAdapter.setAbsListView(listViewVideos);
        listViewVideos.setAdapter(animationAdapter);
        videoIds = new ArrayList<>();
        pendingDetails = 0;

        if (filterConfigManager.getPrefVerified()) {
            flags = "verified";
        } else {
            flags = "";
        }

        // The home page task id sends the reply to the category branch of onSuccess. The category
        // string is passed unchanged.
        task = new DMClientTask(this, this, DMConstants.TASK_GET_HOME_PAGE_VIDEOS, false);
        // Arguments are the category, the literal "1", the stored count preference and the flags.
        task.execute(category, "1", filterConfigManager.getPrefCount(), flags);

    }

    /**
     * Toolbar selected item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After finish the item still passes to the superclass, whose return value is
                // handed back.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Native ads are reloaded on each resume, so the ad card can change after the user
        // returns.
        loadNativeAds();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        // Dismissing here keeps the dialog from staying attached to a window that is going to the
        // background or being destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.daily_motion_filter_icon:
                showFilterDialog();
                break;
            case R.id.daily_motion_categories:
                showCategoryDialog();
                break;
            case R.id.icon_search:
                if (searchQuery != null) {

                    // Both the list and the adapter are emptied before the keyboard is hidden and
                    // the new search starts.
                    videoList = new ArrayList<>();
                    videoListAdapter.clear();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // getCurrentFocus supplies the window token; the keyboard is hidden only on
                    // this path, not when a category is chosen.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    searchVideoFromDM(searchQuery);
                }
                break;
            default:
                break;

        }

    }

    /**
     * Builds the filter dialog, fills its controls from the stored preferences, and on Apply saves
     * them and reruns the current search.
     */
    private void showFilterDialog() {

        View dialogView;
        LayoutInflater layoutInflater;
        AlertDialog alertDialog;

        layoutInflater = getLayoutInflater();
        dialogView = layoutInflater.inflate(R.layout.dialog_filter_daily_motion, null);

        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(dialogView);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.apply),

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // The stored preferences are written before the search, because
                        // searchVideoFromDM reads the count and the verified flag back from the
                        // manager.
                        if (switchButtonVerified.isChecked()) {
                            filterConfigManager.setPrefVerified(true);
                        } else {
                            filterConfigManager.setPrefVerified(false);
                        }

                        filterConfigManager.setPrefCount(spinnerCount.getSelectedItem().toString());

                        // With no search text the new filters take effect only on the next query;
                        // the category on screen is not reloaded.
                        if (searchQuery != null) {
                            searchVideoFromDM(searchQuery);
                        }

                    }

                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.close),

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // The controls are looked up only after show, because an AlertDialog installs its content
        // view when it is first shown and lookups before that return null.
        alertDialog.show();

        spinnerCount = alertDialog.findViewById(R.id.spinner_filter_count);

        // Selects the spinner entry whose text equals the stored count; if none matches, the
        // spinner keeps its layout default.
        for (int i = 0; i < spinnerCount.getCount(); i++) {
            if (spinnerCount.getItemAtPosition(i).equals(filterConfigManager.getPrefCount())) {
                spinnerCount.setSelection(i);
                break;
            }
        }

        switchButtonVerified = alertDialog.findViewById(R.id.switch_filter_verified);

        if (filterConfigManager.getPrefVerified()) {
            switchButtonVerified.setChecked(true);
        } else {
            switchButtonVerified.setChecked(false);
        }

    }

    private void showCategoryDialog() {

        LayoutInflater layoutInflater;
        View dialogView;
        final AlertDialog alertDialog;

        layoutInflater = getLayoutInflater();
        dialogView = layoutInflater.inflate(R.layout.dialog_category, null);

        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(dialogView);

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.close),

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();

        ArrayList<DMCategoryModel> categoryList = new ArrayList<>();
        // The count argument is 0 for every category built here.
        categoryList.add(new DMCategoryModel("Music", 0));
        categoryList.add(new DMCategoryModel("News", 0));
        categoryList.add(new DMCategoryModel("Cinema", 0));
        categoryList.add(new DMCategoryModel("Sport", 0));
        categoryList.add(new DMCategoryModel("TV", 0));
        categoryList.add(new DMCategoryModel("Fun", 0));
        categoryList.add(new DMCategoryModel("Video Games", 0));
        categoryList.add(new DMCategoryModel("Auto", 0));
        categoryList.add(new DMCategoryModel("Technology", 0));
        categoryList.add(new DMCategoryModel("Creation", 0));
        categoryList.add(new DMCategoryModel("School", 0));
        categoryList.add(new DMCategoryModel("Animals", 0));
        categoryList.add(new DMCategoryModel("People", 0));
        categoryList.add(new DMCategoryModel("Kids", 0));
        categoryList.add(new DMCategoryModel("Lifestyle", 0));
        categoryList.add(new DMCategoryModel("Short Films", 0));

        GridView gridView = alertDialog.findViewById(R.id.categories_grid_view);
        DMCategoryAdapter adapter = new DMCategoryAdapter(context, R.layout.item_dm_category, categoryList);

        // The grid may be missing from the dialog layout, so both the adapter and the click
        // listener are attached only when it was found.
        if (gridView != null) {
            gridView.setAdapter(adapter);
        }

        if (gridView != null) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    alertDialog.dismiss();

                    // Get the selected category from adapter
                    DMCategoryModel item = (DMCategoryModel) adapterView.getItemAtPosition(position);

                    // The label is lowercased and its spaces are stripped, for example "Short
                    // Films" becomes "shortfilms" and "TV" becomes "tv".
                    getVideoFromDM(item.getCategory().toLowerCase().replace(" ", ""));

                }
            });
        }

    }

    @Override
    public void onSuccess(Call call, final Object response, int taskID) {

        switch (taskID) {

            case DMConstants.TASK_GET_HOME_PAGE_VIDEOS:

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DMHomepageVideoModel homepageVideos = (DMHomepageVideoModel) response;
                        videoList = new ArrayList<>();
                        videoIds = new ArrayList<>();
                        // The counter is set to the list size before any detail task starts, so no
                        // early reply can bring it to zero too soon.
                        pendingDetails = homepageVideos.getList().size();

                        // One detail request is fired per listed video. Their replies can
                        // arrive in any order.
                        for (DMVideoList videos : homepageVideos.getList()) {
                            videoIds.add(videos.getId());
                            task = new DMClientTask(DailymotionActivity.this, DailymotionActivity.this, DMConstants.TASK_GET_META_DATA, false);
                            task.execute(videos.getId());
                        }
                        // With no video listed, no detail reply comes to close the dialog.
                        if (pendingDetails == 0) {
                            progressDismiss();
                        }

                    }
                });

                break;
            case DMConstants.TASK_SEARCH_DAILYMOTION:

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DMSearchModel videoSearchModel = (DMSearchModel) response;
                        videoList = new ArrayList<>();
                        videoIds = new ArrayList<>();
                        // For an empty result the counter is 0 and no detail task is created.
                        pendingDetails = videoSearchModel.getList().size();

                        // Details are fetched for any result. With none, the not-found toast
                        // shows and the progress dialog closes instead.
                        if (!videoSearchModel.getList().isEmpty()) {
                            for (DMVideoList videos : videoSearchModel.getList()) {
                                videoIds.add(videos.getId());
                                task = new DMClientTask(DailymotionActivity.this, DailymotionActivity.this, DMConstants.TASK_GET_META_DATA, false);
                                task.execute(videos.getId());
                            }
                        } else {

                            Toast.makeText(context, "Result Not Found.", Toast.LENGTH_SHORT).show();

                            progressDismiss();
                            // The cache is wiped here even though no video was loaded.
                            clearCache();

                        }

                    }
                });

                break;
            case DMConstants.TASK_GET_META_DATA:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DMVideoInfoModel videoInfoModel = (DMVideoInfoModel) response;
                        // A reply for a video that the latest list did not name belongs to an
                        // earlier query and is dropped.
                        if (!videoIds.contains(videoInfoModel.getId())) {
                            return;
                        }
                        // Each detail reply is appended to the list that the latest list or search
                        // reply reset.
                        videoList.add(videoInfoModel);
                        pendingDetails--;

                        if (GlobalValues.isDevicePhone) {
                            // The whole list is rescanned on every reply, so the flags land on
                            // positions 5, 10, 15 and so on in arrival order. For a list of 12,
                            // the items at indices 5 and 10 are flagged.
                            for (int i = 0; i < videoList.size(); i++) {
                                if (i > 0 && i % 5 == 0) {
                                    videoList.get(i).setAdsEnable(true);
                                }
                            }
                        }

                        // The adapter is filled once every listed video's details have come back
                        // or failed, then the dialog closes and the cache is wiped.
                        if (pendingDetails == 0) {

                            // addAll adds to the adapter created by the query, which is still
                            // empty at this point.
                            videoListAdapter.addAll(videoList);
                            videoListAdapter.notifyDataSetChanged();
                            progressDismiss();
                            clearCache();

                        }

                    }
                });

                break;
            default:
                break;

        }

    }

    @Override
    public void onError(Throwable throwable, final int taskID) {
        throwable.printStackTrace();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed detail request counts as come back, so the others are still shown.
                if (taskID != DMConstants.TASK_GET_META_DATA) {
                    // A failed list or search leaves the fresh empty adapter in place and only
                    // closes the dialog.
                    progressDismiss();
                } else if (--pendingDetails == 0) {
                    videoListAdapter.addAll(videoList);
                    videoListAdapter.notifyDataSetChanged();
                    progressDismiss();
                }
            }
        });
    }

    /**
     * Posting to the UI thread lets callers from any thread show the dialog; on the UI thread the
     * runnable runs at once.
     */
    private void progressShow() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (context != null && progressDialog != null) {
                    progressDialog.show();
                }
            }
        });

    }

    private void progressDismiss() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (context != null && progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Loads the native ad icon from a URL on a background thread and puts the result into the
     * given circular image view.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        CircleImageView bmImage;

        DownloadImageTask(CircleImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            // Any exception during the fetch or decode is logged and leaves the result null.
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

        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread; a null result puts no image in the view.
            bmImage.setImageBitmap(result);
        }
    }

    /**
     * Wipes the app's cache directory, the folder itself included, and logs only when every entry
     * was deleted; exceptions are printed and ignored.
     */
    private void clearCache() {

        try {

            File dir = context.getCacheDir();

            if (deleteDir(dir)) {
                Log.i("CACHE-->", "CLEARED");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes depth first and stops at the first child that fails, returning false with the
     * remaining entries left in place. It returns false for null or for a path that is neither a
     * file nor a directory.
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
            // A directory can be removed only once it is empty, so it is deleted after all its
            // children.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }

    }

}
