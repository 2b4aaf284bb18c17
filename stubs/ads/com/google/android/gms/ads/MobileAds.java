/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here and whose
 * ad service is not rebuilt. It holds only the members that the app calls, and shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Unlike the real Google Mobile Ads SDK, whose initialize call starts SDK setup for the given app
 * ID, this class does nothing with either argument.
 */
public class MobileAds {

    /** Nothing to set up: there is no ad network here. */
    public static void initialize(Context context, String applicationId) {
    }
}
