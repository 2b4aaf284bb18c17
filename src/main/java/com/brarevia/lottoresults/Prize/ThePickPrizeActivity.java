/*
 * Shows a screen built only from its layout, with a banner ad, and handles the up arrow by
 * finishing, so the user returns to whichever screen started this one. Nothing is fetched from the
 * lotto API here.
 */
package com.brarevia.lottoresults.Prize;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.brarevia.lottoresults.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Shows the prize tiers of The Pick, which its layout takes from a string resource.
 */
public class ThePickPrizeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_pick_prize);
        setTitle("The Pick - Prizes");
        // Needs a theme with an action bar, because getSupportActionBar() gives null otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs on every creation of this screen and passes the app_id string as the app's ads id.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
