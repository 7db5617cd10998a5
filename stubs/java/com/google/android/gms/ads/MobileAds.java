// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK): logs its start.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialize " + applicationCode);
    }

}
