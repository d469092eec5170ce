// Stand-in for the Appnext native ad SDK, which is not served here: every request answers no-fill.
package com.appnext.appnextsdk.API;

import android.content.Context;

import java.util.ArrayList;

public class AppnextAPI {

    private AppnextAdListener adListener;

    public AppnextAPI(Context context, String placementID) {
    }

    public void setAdListener(AppnextAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAds(AppnextAdRequest request) {
        if (adListener != null) {
            adListener.onError("No Ads");
        }
    }

    public void adClicked(AppnextAd ad) {
    }

    public void adImpression(AppnextAd ad) {
    }

    public interface AppnextAdListener {
        void onAdsLoaded(ArrayList<AppnextAd> ads);

        void onError(String error);
    }
}
