// Stand-in for the StartApp SDK's splash settings, which are not served here.
package com.startapp.android.publish.ads.splash;

public class SplashConfig {

    public enum Theme {
        OCEAN
    }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }
}
