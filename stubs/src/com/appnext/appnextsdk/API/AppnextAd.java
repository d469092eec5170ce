// Stand-in for a native ad of the Appnext SDK, which is not served here; none is ever made.
package com.appnext.appnextsdk.API;

public class AppnextAd {

    public String getImageURL() {
        return "";
    }

    public String getAdTitle() {
        return "";
    }

    public String getStoreRating() {
        return "";
    }

    public String getAdDescription() {
        return "";
    }

    public String getStoreDownloads() {
        return "";
    }
}
