// Stand-in for the StartApp ad SDK, which is not served here: no ad or splash ever shows.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }

    public void loadAd() {
    }

    public boolean showAd() {
        return false;
    }
}
