/*
 * Stand-in for Google Mobile Ads' banner AdView (see MobileAds.java): an empty view that layouts
 * place and size. Loading never fills it, as there is no ad network here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
