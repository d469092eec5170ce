// Stand-in for the Appnext SDK's ad request, which is not served here.
package com.appnext.appnextsdk.API;

public class AppnextAdRequest {

    public AppnextAdRequest setCount(int count) {
        return this;
    }
}
