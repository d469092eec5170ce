/*
 * Downloads a music or video file to a fixed folder under the public Downloads directory through
 * the system DownloadManager. Callers use the single shared instance, which keeps the Activity
 * passed on the first getInstance call. download builds the target path and refuses any path that
 * resolves outside its base folder. It deletes a file already at that path, enqueues the request
 * and shows a start toast. It then registers a receiver that waits for that download's completion
 * broadcast, shows a finish toast and unregisters itself.
 */
package ralrato.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.ralrato.free.hd.video.downloader.R;

import java.io.File;

public class ApplicationDownloadManager {

    /**
     * Holds the single instance together with the Activity it was created with.
     */
    @SuppressLint("StaticFieldLeak")
    private static ApplicationDownloadManager instance;
    private Activity activity;

    private ApplicationDownloadManager() {
    }

    private ApplicationDownloadManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Synchronized so two threads cannot both create an instance; the activity argument is used
     * only on the first call and ignored afterwards.
     */
    public static synchronized ApplicationDownloadManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new ApplicationDownloadManager(activity);
        }
        return instance;
    }

    /**
     * Throwing here keeps the singleton from being copied through clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * A type of "music", in any letter case, gives an .mp3 in the Music folder, and any other type
     * gives an .mp4 in the Video folder; for example title "clip" with type "video" targets
     * Downloads/RalraTo/Video/clip.mp4.
     */
    public void download(String url, final String title, String type) {

        try {
            String destination;
            String baseFolder;
            if (type.equalsIgnoreCase("music")) {
                baseFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/RalraTo/Music/";
                destination = baseFolder + title + ".mp3";
            } else {
                baseFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/RalraTo/Video/";
                destination = baseFolder + title + ".mp4";
            }

            Uri uri = Uri.parse("file://" + destination);
            File file = new File(destination);
            // The trailing separator stops a sibling folder such as Video2 from passing the prefix
            // test; a title like "../x" resolves to RalraTo/x.mp4, fails the check and returns
            // without downloading.
            String basePath = new File(baseFolder).getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(basePath)) {
                return;
            }

            // Removes the earlier file at the same path so the new download takes its place.
            if (file.exists()) {
                file.delete();
            }
            DownloadManager manager;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle(title);
            request.setDescription("Downloading..");
            request.setDestinationUri(uri);

            manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // The returned id is captured by the receiver below to recognise this download's
            // completion broadcast.
            final long downloadId = manager.enqueue(request);


            // Toasts must be shown on the UI thread, so the message is posted there in case
            // download runs elsewhere.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, title + " " + activity.getString(
                            R.string.start_download), Toast.LENGTH_SHORT).show();
                }
            });

            // A new receiver is registered on every call. It answers only its own download, then
            // unregisters itself.
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctxt, Intent intent) {
                    // Broadcasts for other downloads are ignored and the receiver stays registered
                    // until its own id arrives.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                        return;
                    }
                    activity.unregisterReceiver(this);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, title + " " + activity.getString(
                                    R.string.download_complete), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };

            activity.registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
