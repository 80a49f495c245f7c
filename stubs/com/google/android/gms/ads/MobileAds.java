// Stand-in for the ad service's MobileAds, which no registry here serves: only the member the app
// calls. It starts no ad service.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * The real MobileAds starts the SDK here; applicationCode is ignored.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
