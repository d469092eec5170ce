// Stand-in for the StartApp SDK's start-up, which is not served here; it does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appID, boolean returnAds) {
    }
}
