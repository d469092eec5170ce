/*
 * Shows the Vimeo site in a WebView and, when a page loads a Vimeo player resource, extracts that
 * video's streams and offers them in a download dialog that passes the chosen stream to the app's
 * download manager as music or video. MyWebViewClient watches resource loads and calls
 * getVimeoLinks, whose success callback opens the dialog and sets the floating button to reopen it
 * with the same streams. showDownloadDialog stores the dialog, spinner and radio buttons in fields
 * that the DOWNLOAD handler reads later. An interstitial ad follows either dialog button, and a
 * native ad card is filled in onCreate and in each onResume.
 */
package ralrato.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.ralrato.free.hd.video.downloader.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import de.hdodenhof.circleimageview.CircleImageView;

import ralrato.utilities.ApplicationDownloadManager;
import ralrato.utilities.Util;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import uk.welvatec.vimeoextractor.OnVimeoExtractionListener;
import uk.welvatec.vimeoextractor.VimeoExtractor;
import uk.welvatec.vimeoextractor.VimeoVideo;

public class VimeoActivity extends BaseActivity {

    private ProgressDialog progressDialog;
    private Context context = this;
    private Toolbar toolbar;
    private AppnextAPI appnextAPI;
    private WebView webview;
    private FloatingActionButton fabDownload;
    /**
     * Holds the most recent download dialog so onPause and onDestroy can dismiss it.
     */
    private AlertDialog dialog;
    private AppnextAd ad;
    /**
     * Set from the latest dialog's views in showDownloadDialog and read by its DOWNLOAD handler,
     * so they point at the last dialog opened.
     */
    private Spinner spinner;
    private RadioButton radioMusic;
    private RadioButton radioVideo;
    private ApplicationDownloadManager downloadManager;
    private StartAppAd startAppAd;
    private Interstitial appNextInterstitial;


    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both interstitial providers start loading here so showAd has one ready by the time a
        // dialog button is pressed.
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd();

        appNextInterstitial = new Interstitial(this, getString(R.string.appnext_id));
        appNextInterstitial.loadAd();


        setContentView(R.layout.activity_vimeo);
        downloadManager = ApplicationDownloadManager.getInstance(this);
        loadNativeAds();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressDialog = new ProgressDialog(this, R.style.ProgressTheme);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        fabDownload = findViewById(R.id.fab_download);
        fabDownload.setVisibility(View.VISIBLE);

        webview = findViewById(R.id.web_view_search);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowContentAccess(true);
        // The custom client is what detects player URLs and toggles the download button, so it
        // must be set before the first load.
        webview.setWebViewClient(new MyWebViewClient());
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.loadUrl("https://www.vimeo.com");
    }

    /**
     * Requests a single native ad and, when it arrives, fills the ad card's icon, title, rating,
     * description and download count, reports an impression and sends taps on the card to the ad
     * click handler.
     */
    private void loadNativeAds() {

        appnextAPI = new AppnextAPI(this, getString(R.string.appnext_native_id));

        appnextAPI.setAdListener(new AppnextAPI.AppnextAdListener() {
            @Override
            public void onAdsLoaded(ArrayList<AppnextAd> ads) {
                // The request asks for one ad, so only the first element of the list is used.
                ad = ads.get(0);
                findViewById(R.id.adMobView).setVisibility(View.VISIBLE);
                // The icon is fetched on a background task because opening a URL stream is network
                // work.
                new DownloadImageTask(findViewById(android.support.design.R.id.icon)).execute(ad.getImageURL());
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


                appnextAPI.adImpression(ad);
            }

            @Override
            public void onError(String s) {
            }
        });

        // Called from onCreate and again from onResume, so the card is refreshed whenever the
        // activity returns to the foreground.
        appnextAPI.loadAds(new AppnextAdRequest().setCount(1)); // set how many unique ads you wish to fetch from server

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadNativeAds();
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Asks the Vimeo extractor for the streams of the given page URL; on success it opens the
     * download dialog and rebinds the floating button to it, on failure it hides the button.
     */
    private void getVimeoLinks(String link) {
        VimeoExtractor.getInstance().fetchVideoWithURL(link, null, new OnVimeoExtractionListener() {
            @Override
            public void onSuccess(final VimeoVideo video) {

                // The view changes go through runOnUiThread so they run on the UI thread whichever
                // thread the listener is called on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fabDownload.setVisibility(View.VISIBLE);
                        // The LinkedHashMap copy keeps the stream map's iteration order, which
                        // becomes the order of entries in the quality spinner.
                        final LinkedHashMap<String, String> map = new LinkedHashMap<>(video.getStreams());
                        showDownloadDialog(video.getTitle(), map);
                        fabDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showDownloadDialog(video.getTitle(), map);
                            }
                        });
                    }
                });

            }

            @Override
            public void onFailure(Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fabDownload.setVisibility(View.GONE);
                    }
                });

            }
        });
    }


    /**
     * Each page resource that matches the player prefix starts a new extraction, so one page can
     * trigger several extractions and dialogs.
     */
    private class MyWebViewClient extends WebViewClient {

        private String link = null;

        @Override
        public void onLoadResource(WebView view, String url) {
            if (url != null) {
                if (Util.internetAvailable(context)) {
                    // Only player.vimeo.com video resources count, and URLs containing
                    // HomeController are skipped.
                    if ((url.startsWith("https://player.vimeo.com/video/") && !url.contains("HomeController"))) {
                        // turn the player URL into the plain vimeo.com page URL
                        link = url.substring(0, Math.min(40, url.length())).replace("player.", "").replace("video/", "");
                        getVimeoLinks(link);
                    }

                } else {
                    fabDownload.setVisibility(View.GONE);
                    Toast.makeText(context, getString(R.string.networkError), Toast.LENGTH_SHORT).show();
                }
            } else {
                fabDownload.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hiding the button on every navigation means it only shows again after a new
                    // extraction succeeds.
                    fabDownload.setVisibility(View.GONE);
                }
            });

        }


        @Override
        public void onPageFinished(WebView view, String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // progressDialog is null-checked. It is dismissed once any page finishes
                    // loading.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Prefers the Appnext interstitial when it has loaded and otherwise falls back to StartApp,
     * then reloads whichever was shown so the next call has an ad ready.
     */
    private void showAd() {
        if (appNextInterstitial.isAdLoaded()) {
            appNextInterstitial.showAd();
            appNextInterstitial.loadAd();
        } else {
            startAppAd.showAd();
            startAppAd.loadAd();
        }

    }

    /**
     * Builds a non-cancelable dialog listing the stream qualities as spinner entries, with the
     * video option preselected and the first quality selected.
     */
    private void showDownloadDialog(final String title, final LinkedHashMap<String, String> videoLinks) {

        AlertDialog.Builder downloadDialog = new AlertDialog.Builder(context);

        downloadDialog.setView(R.layout.dialog_download);
        downloadDialog.setPositiveButton("DOWNLOAD", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Util.internetAvailable(VimeoActivity.this)) {

                    // A download starts only when the spinner exists, its selection is not the
                    // Choose Quality text, and one radio button is checked; the selected key is
                    // then looked up in videoLinks to get the stream URL.
                    if (spinner != null &&
                            !spinner.getSelectedItem().toString().equals("Choose Quality") &&
                            radioVideo != null &&
                            radioMusic != null &&
                            (radioMusic.isChecked() || radioVideo.isChecked())) {
                        if (radioMusic.isChecked()) {
                            downloadManager.download(videoLinks.get(spinner.getSelectedItem().toString()), title, "music");
                        } else {
                            downloadManager.download(videoLinks.get(spinner.getSelectedItem().toString()), title, "video");
                        }
                    }
                } else {
                    Toast.makeText(VimeoActivity.this, getString(R.string.networkError), Toast.LENGTH_SHORT).show();
                }
                // The ad is shown whether or not a download started or the network was available.
                showAd();

            }
        });
        downloadDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showAd();

            }
        });


        dialog = downloadDialog.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is not shown while the activity is finishing, to avoid showing a window for
        // an activity that is going away.
        if (!isFinishing()) {
            dialog.show();
        }
        // The lookups follow show because the AlertDialog only installs its content view once
        // shown; if it was not shown they return null and the null checks skip the setup.
        TextView textView = dialog.findViewById(R.id.video_title);
        if (textView != null && title != null) {
            textView.setText(title);
        }

        spinner = dialog.findViewById(R.id.spinner_quality);

        radioMusic = dialog.findViewById(R.id.music_button);
        radioVideo = dialog.findViewById(R.id.video_button);


        if (radioVideo != null) {
            radioVideo.setChecked(true);
        }


        // With no streams or no spinner the spinner is left without an adapter, so the DOWNLOAD
        // handler's checks find no valid selection.
        if (videoLinks != null && spinner != null) {


            ArrayList<String> arrayList = new ArrayList<>(videoLinks.keySet());

            ArrayAdapter<String> videoQualities = new ArrayAdapter<String>(context,R.layout.item_spinner_title, arrayList);
            videoQualities.setDropDownViewResource(R.layout.item_spinner_popup);
            spinner.setAdapter(videoQualities);
            spinner.setSelection(0);
        }


    }

    /**
     * Loads a bitmap from a URL off the UI thread and sets it on the given image view when done.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        private CircleImageView bmImage;

        DownloadImageTask(CircleImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap icon = null;
            // Any failure while opening or decoding is logged and leaves icon null, so
            // onPostExecute then sets a null bitmap on the view.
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

    @Override
    protected void onPause() {
        // Dismissing here keeps the dialog window from outliving the activity's visible state;
        // onDestroy repeats the check in case the dialog is still showing then.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
