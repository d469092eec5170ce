package ralrato.android;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralrato.free.hd.video.downloader.R;

public class MyApplication extends Application {

    private Tracker mTracker;

    /**
     * The tracker is made on the first call and shared by every later caller.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }
}
