// Stand-in for the Appnext interstitial ad SDK, which is not served here: no ad ever loads.
package com.appnext.ads.interstitial;

import android.content.Context;

public class Interstitial {

    public Interstitial(Context context, String placementID) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void showAd() {
    }
}
