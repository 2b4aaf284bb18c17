/*
 * Shows the latest draw for six lottery games on one screen and sends taps on to per-game history
 * and prize screens. onCreate binds every result view through setTextViews and only then calls
 * callAPI. callAPI sends one JSON request whose query carries a hex SHA-1 of the package name,
 * built by getPackageHash and toHexString, and its response callback fills the views and closes
 * the loading dialog. Taps go through showInterstitial, which shares the static
 * GlobalVariable.count with onCreate to decide when an interstitial ad comes before the next
 * screen. onDestroy stops the request queue that callAPI creates.
 */
package com.brarevia.lottoresults;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.brarevia.lottoresults.Historical.Fantasy5HistoriqueActivity;
import com.brarevia.lottoresults.Historical.Mega_millionsHistoriqueActivity;
import com.brarevia.lottoresults.Historical.Pick3HistoriqueActivity;
import com.brarevia.lottoresults.Historical.Power_ballHistoriqueActivity;
import com.brarevia.lottoresults.Historical.ThePickHistoriqueActivity;
import com.brarevia.lottoresults.Historical.TripleHistoriqueActivity;
import com.brarevia.lottoresults.Prize.Mega_millionsPrizeActivity;
import com.brarevia.lottoresults.Prize.Power_ballPrizeActivity;
import com.brarevia.lottoresults.Prize.ThePickPrizeActivity;
import com.brarevia.lottoresults.Utils.GlobalVariable;
import com.brarevia.lottoresults.Utils.InternetCheking;
import com.brarevia.lottoresults.Utils.Message;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {


    InternetCheking internetCheking;
    /**
     * Replaced with a new instance on each ad turn in showInterstitial; the listener callbacks
     * read this field when they fire, so they act on the ad most recently created.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Assigned in callAPI, which onCreate always calls, so it is set before onDestroy can run.
     */
    private RequestQueue queue;
    /**
     * Mega Millions views: seven number slots, jackpot, draw date (tirage_du) and next draw
     * (prochain_tirage). Each game below follows the same pattern with its own count of number
     * slots, and Pick 3 has no jackpot view.
     */
    private TextView textView_mega_millions_n1;
    private TextView textView_mega_millions_n2;
    private TextView textView_mega_millions_n3;
    private TextView textView_mega_millions_n4;
    private TextView textView_mega_millions_n5;
    private TextView textView_mega_millions_n6;
    private TextView textView_mega_millions_n7;
    private TextView textView_mega_millions_jackpot;
    private TextView textView_mega_millions_tirage_du;
    private TextView textView_mega_millions_prochain_tirage;
    private TextView textView_powerball_n1;
    private TextView textView_powerball_n2;
    private TextView textView_powerball_n3;
    private TextView textView_powerball_n4;
    private TextView textView_powerball_n5;
    private TextView textView_powerball_n6;
    private TextView textView_powerball_n7;
    private TextView textView_powerball_jackpot;
    private TextView textView_powerball_tirage_du;
    private TextView textView_powerball_prochain_tirage;
    private TextView textView_the_pick_n1;
    private TextView textView_the_pick_n2;
    private TextView textView_the_pick_n3;
    private TextView textView_the_pick_n4;
    private TextView textView_the_pick_n5;
    private TextView textView_the_pick_n6;
    private TextView textView_the_pick_jackpot;
    private TextView textView_the_pick_tirage_du;
    private TextView textView_the_pick_prochain_tirage;
    private TextView textView_fantasy5_n1;
    private TextView textView_fantasy5_n2;
    private TextView textView_fantasy5_n3;
    private TextView textView_fantasy5_n4;
    private TextView textView_fantasy5_n5;
    private TextView textView_fantasy5_jackpot;
    private TextView textView_fantasy5_tirage_du;
    private TextView textView_fantasy5_prochain_tirage;
    private TextView textView_pick_3_n1;
    private TextView textView_pick_3_n2;
    private TextView textView_pick_3_n3;
    private TextView textView_pick_3_tirage_du;
    private TextView textView_pick_3_prochain_tirage;
    private TextView textView_triple_n1;
    private TextView textView_triple_n2;
    private TextView textView_triple_n3;
    private TextView textView_triple_n4;
    private TextView textView_triple_n5;
    private TextView textView_triple_n6;
    private TextView textView_triple_tirage_du;
    private TextView textView_triple_prochain_tirage;
    private TextView textView_triple_jackpot;

    /**
     * Incrementing the shared GlobalVariable.count here means that opening the main screen also
     * moves the interstitial schedule in showInterstitial forward by one step.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        internetCheking = new InternetCheking(this);
        GlobalVariable.count++;
        // Must run before callAPI, because the response callback writes straight into these
        // fields.
        setTextViews();
        callAPI();
        // The banner is requested here and again in onResume, which Android calls right after
        // onCreate and on each return to this screen; it does not depend on the results request.
        MobileAds.initialize(this, getResources().getString(R.string.app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Requests a fresh banner each time the activity comes back to the foreground, for example
     * after the user returns from a history or prize screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobileAds.initialize(this, getResources().getString(R.string.app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the dispatch threads that Volley.newRequestQueue started in callAPI, before the
        // activity itself is torn down.
        queue.stop();
        super.onDestroy();
    }

    /**
     * Fetches the latest results with a single GET and fills every game's views from them. The
     * loading dialog opened here is closed on each exit path: after a full parse, after a parse
     * exception, and on a network error.
     */
    private void callAPI() {
        String hashcode = getPackageHash(MainActivity.this);
        // The p value is the lowercase hex SHA-1 of the package name: 20 digest bytes at two
        // characters each gives 40 characters.
        String url = "http://lottodata.example/loto_usa_api/Api/getLastArizona.php?p=" + hashcode;
        Message.showLoadingDialog("Loading, Please wait...", MainActivity.this);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            // Expects a JSON array whose first element is an object holding one array per game
            // under mega_millions, power_ball, pick_3, fantasy_5, the_pick and triple, and reads
            // only entry 0 of each game array. An empty response array or a missing key throws
            // JSONException, which the catch below handles.
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject object = response.getJSONObject(0);
                    JSONArray array = object.getJSONArray("mega_millions");
                    // Values are read with getString, so a numeric JSON value such as 7 is shown
                    // as the text "7".
                    textView_mega_millions_n1.setText(array.getJSONObject(0).getString("n1"));
                    textView_mega_millions_n2.setText(array.getJSONObject(0).getString("n2"));
                    textView_mega_millions_n3.setText(array.getJSONObject(0).getString("n3"));
                    textView_mega_millions_n4.setText(array.getJSONObject(0).getString("n4"));
                    textView_mega_millions_n5.setText(array.getJSONObject(0).getString("n5"));
                    textView_mega_millions_n6.setText(array.getJSONObject(0).getString("n6"));
                    textView_mega_millions_n7.setText(array.getJSONObject(0).getString("n7"));
                    textView_mega_millions_jackpot.setText(array.getJSONObject(0).getString("jackpot"));
                    textView_mega_millions_tirage_du.setText(array.getJSONObject(0).getString("tirage_du"));
                    textView_mega_millions_prochain_tirage.setText(array.getJSONObject(0).getString("prochain_tirage"));

                    JSONArray arrayPowerball = object.getJSONArray("power_ball");
                    textView_powerball_n1.setText(arrayPowerball.getJSONObject(0).getString("n1"));
                    textView_powerball_n2.setText(arrayPowerball.getJSONObject(0).getString("n2"));
                    textView_powerball_n3.setText(arrayPowerball.getJSONObject(0).getString("n3"));
                    textView_powerball_n4.setText(arrayPowerball.getJSONObject(0).getString("n4"));
                    textView_powerball_n5.setText(arrayPowerball.getJSONObject(0).getString("n5"));
                    textView_powerball_n6.setText(arrayPowerball.getJSONObject(0).getString("n6"));
                    textView_powerball_n7.setText(arrayPowerball.getJSONObject(0).getString("n7"));
                    textView_powerball_jackpot.setText(arrayPowerball.getJSONObject(0).getString("jackpot"));
                    textView_powerball_tirage_du.setText(arrayPowerball.getJSONObject(0).getString("tirage_du"));
                    textView_powerball_prochain_tirage.setText(arrayPowerball.getJSONObject(0).getString("prochain_tirage"));


                    // Pick 3 is read without a jackpot key, to match its lack of a jackpot view.
                    JSONArray arrayPick3 = object.getJSONArray("pick_3");
                    textView_pick_3_n1.setText(arrayPick3.getJSONObject(0).getString("n1"));
                    textView_pick_3_n2.setText(arrayPick3.getJSONObject(0).getString("n2"));
                    textView_pick_3_n3.setText(arrayPick3.getJSONObject(0).getString("n3"));
                    textView_pick_3_tirage_du.setText(arrayPick3.getJSONObject(0).getString("tirage_du"));
                    textView_pick_3_prochain_tirage.setText(arrayPick3.getJSONObject(0).getString("prochain_tirage"));


                    JSONArray arrayF5 = object.getJSONArray("fantasy_5");
                    textView_fantasy5_n1.setText(arrayF5.getJSONObject(0).getString("n1"));
                    textView_fantasy5_n2.setText(arrayF5.getJSONObject(0).getString("n2"));
                    textView_fantasy5_n3.setText(arrayF5.getJSONObject(0).getString("n3"));
                    textView_fantasy5_n4.setText(arrayF5.getJSONObject(0).getString("n4"));
                    textView_fantasy5_n5.setText(arrayF5.getJSONObject(0).getString("n5"));
                    textView_fantasy5_jackpot.setText(arrayF5.getJSONObject(0).getString("jackpot"));
                    textView_fantasy5_tirage_du.setText(arrayF5.getJSONObject(0).getString("tirage_du"));
                    textView_fantasy5_prochain_tirage.setText(arrayF5.getJSONObject(0).getString("prochain_tirage"));

                    JSONArray arrayP = object.getJSONArray("the_pick");
                    textView_the_pick_n1.setText(arrayP.getJSONObject(0).getString("n1"));
                    textView_the_pick_n2.setText(arrayP.getJSONObject(0).getString("n2"));
                    textView_the_pick_n3.setText(arrayP.getJSONObject(0).getString("n3"));
                    textView_the_pick_n4.setText(arrayP.getJSONObject(0).getString("n4"));
                    textView_the_pick_n5.setText(arrayP.getJSONObject(0).getString("n5"));
                    textView_the_pick_n6.setText(arrayP.getJSONObject(0).getString("n6"));
                    textView_the_pick_jackpot.setText(arrayP.getJSONObject(0).getString("jackpot"));
                    textView_the_pick_tirage_du.setText(arrayP.getJSONObject(0).getString("tirage_du"));
                    textView_the_pick_prochain_tirage.setText(arrayP.getJSONObject(0).getString("prochain_tirage"));


                    JSONArray arrayT = object.getJSONArray("triple");
                    textView_triple_n1.setText(arrayT.getJSONObject(0).getString("n1"));
                    textView_triple_n2.setText(arrayT.getJSONObject(0).getString("n2"));
                    textView_triple_n3.setText(arrayT.getJSONObject(0).getString("n3"));
                    textView_triple_n4.setText(arrayT.getJSONObject(0).getString("n4"));
                    textView_triple_n5.setText(arrayT.getJSONObject(0).getString("n5"));
                    textView_triple_n6.setText(arrayT.getJSONObject(0).getString("n6"));
                    textView_triple_tirage_du.setText(arrayT.getJSONObject(0).getString("tirage_du"));
                    textView_triple_prochain_tirage.setText(arrayT.getJSONObject(0).getString("prochain_tirage"));
                    textView_triple_jackpot.setText(arrayT.getJSONObject(0).getString("jackpot"));
                    // The dialog closes only after all six games are filled, so it stays up for
                    // the whole parse.
                    Message.closeDialog();
                } catch (Exception ex) {
                    Message.closeDialog();
                    Message.showErrorDialog(ex.getMessage(), MainActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            // Runs for Volley failures such as no connection, a timeout or an error status. It
            // shows the fixed internet_error string instead of the Volley detail.
            @Override
            public void onErrorResponse(VolleyError error) {
                Message.closeDialog();
                Message.showErrorDialog(getString(R.string.internet_error), MainActivity.this);
            }
        });

        // A new request queue is created on every call. onDestroy stops it.
        queue = Volley.newRequestQueue(MainActivity.this);
        queue.add(request);
    }

    /**
     * Binds each field to its layout view. Where the fields say prochain_tirage, the layout ids
     * say nextdraw.
     */
    private void setTextViews() {
        textView_mega_millions_n1 = findViewById(R.id.txt_megamillions_n1);
        textView_mega_millions_n2 = findViewById(R.id.txt_megamillions_n2);
        textView_mega_millions_n3 = findViewById(R.id.txt_megamillions_n3);
        textView_mega_millions_n4 = findViewById(R.id.txt_megamillions_n4);
        textView_mega_millions_n5 = findViewById(R.id.txt_megamillions_n5);
        textView_mega_millions_n6 = findViewById(R.id.txt_megamillions_n6);
        textView_mega_millions_n7 = findViewById(R.id.txt_megamillions_n7);
        textView_mega_millions_jackpot = findViewById(R.id.txt_megamillions_jackpot);
        textView_mega_millions_tirage_du = findViewById(R.id.txt_megamillions_tirage_du);
        textView_mega_millions_prochain_tirage = findViewById(R.id.txt_megamillions_nextdraw);


        textView_powerball_n1 = findViewById(R.id.txt_powerball_n1);
        textView_powerball_n2 = findViewById(R.id.txt_powerball_n2);
        textView_powerball_n3 = findViewById(R.id.txt_powerball_n3);
        textView_powerball_n4 = findViewById(R.id.txt_powerball_n4);
        textView_powerball_n5 = findViewById(R.id.txt_powerball_n5);
        textView_powerball_n6 = findViewById(R.id.txt_powerball_n6);
        textView_powerball_n7 = findViewById(R.id.txt_powerball_n7);
        textView_powerball_jackpot = findViewById(R.id.txt_powerball_jackpot);
        textView_powerball_tirage_du = findViewById(R.id.txt_powerball_tirage_du);
        textView_powerball_prochain_tirage = findViewById(R.id.txt_powerball_nextdraw);


        textView_the_pick_n1 = findViewById(R.id.txt_thepick_n1);
        textView_the_pick_n2 = findViewById(R.id.txt_thepick_n2);
        textView_the_pick_n3 = findViewById(R.id.txt_thepick_n3);
        textView_the_pick_n4 = findViewById(R.id.txt_thepick_n4);
        textView_the_pick_n5 = findViewById(R.id.txt_thepick_n5);
        textView_the_pick_n6 = findViewById(R.id.txt_thepick_n6);
        textView_the_pick_jackpot = findViewById(R.id.txt_thepick_jackpot);
        textView_the_pick_tirage_du = findViewById(R.id.txt_thepick_tirage_du);
        textView_the_pick_prochain_tirage = findViewById(R.id.txt_thepick_nextdraw);


        textView_fantasy5_n1 = findViewById(R.id.txt_fantasy5_n1);
        textView_fantasy5_n2 = findViewById(R.id.txt_fantasy5_n2);
        textView_fantasy5_n3 = findViewById(R.id.txt_fantasy5_n3);
        textView_fantasy5_n4 = findViewById(R.id.txt_fantasy5_n4);
        textView_fantasy5_n5 = findViewById(R.id.txt_fantasy5_n5);
        textView_fantasy5_jackpot = findViewById(R.id.txt_fantasy5_jackpot);
        textView_fantasy5_tirage_du = findViewById(R.id.txt_fantasy5_tirage_du);
        textView_fantasy5_prochain_tirage = findViewById(R.id.txt_fantasy5_nextdraw);


        textView_pick_3_n1 = findViewById(R.id.txt_pick3_n1);
        textView_pick_3_n2 = findViewById(R.id.txt_pick3_n2);
        textView_pick_3_n3 = findViewById(R.id.txt_pick3_n3);
        textView_pick_3_tirage_du = findViewById(R.id.txt_pick3_tirage_du);
        textView_pick_3_prochain_tirage = findViewById(R.id.txt_pick3_nextdraw);

        textView_triple_n1 = findViewById(R.id.txt_triple_n1);
        textView_triple_n2 = findViewById(R.id.txt_triple_n2);
        textView_triple_n3 = findViewById(R.id.txt_triple_n3);
        textView_triple_n4 = findViewById(R.id.txt_triple_n4);
        textView_triple_n5 = findViewById(R.id.txt_triple_n5);
        textView_triple_n6 = findViewById(R.id.txt_triple_n6);
        textView_triple_tirage_du = findViewById(R.id.txt_triple_tirage_du);
        textView_triple_prochain_tirage = findViewById(R.id.txt_triple_nextdraw);
        textView_triple_jackpot = findViewById(R.id.txt_triple_jackpot);
    }

    //onclick handlers

    //mega millions
    public void historiqueMegaMillions(View view) {
        // Each handler passes this activity and the target screen class to showInterstitial, which
        // decides whether an ad comes first. Every handler takes a single View, the form Android
        // requires for onClick handlers declared in a layout.
        showInterstitial(MainActivity.this, Mega_millionsHistoriqueActivity.class);
    }

    /**
     * Prize handlers exist only for Mega Millions, Powerball and The Pick; Fantasy 5, Pick 3 and
     * Triple have history handlers only.
     */
    public void prizeMegaMillions(View view) {

        showInterstitial(MainActivity.this, Mega_millionsPrizeActivity.class);
    }

    //powerball
    public void historiquePowerball(View view) {
        showInterstitial(MainActivity.this, Power_ballHistoriqueActivity.class);
    }

    public void prizePowerball(View view) {
        showInterstitial(MainActivity.this, Power_ballPrizeActivity.class);
    }

    //the pick
    public void historiqueThepick(View view) {
        showInterstitial(MainActivity.this, ThePickHistoriqueActivity.class);
    }

    public void prizeThepick(View view) {
        showInterstitial(MainActivity.this, ThePickPrizeActivity.class);
    }

    //fantasy5
    public void historiqueFantasy5(View view) {
        showInterstitial(MainActivity.this, Fantasy5HistoriqueActivity.class);
    }

    //pick 3
    public void historiquePick3(View view) {
        showInterstitial(MainActivity.this, Pick3HistoriqueActivity.class);
    }

    //triple
    public void historiquetriple(View view) {
        showInterstitial(MainActivity.this, TripleHistoriqueActivity.class);
    }

    /**
     * Counts every navigation in GlobalVariable.count. When the count equals exactly 4, it resets
     * the count to 0 and loads an interstitial before opening activityTo; otherwise it opens
     * activityTo at once. For example, with count at 1 after onCreate, the first two taps raise it
     * to 2 and 3 and navigate directly, and the third tap reaches 4, loads an ad and resets the
     * count.
     */
    private void showInterstitial(final Activity activityFrom, final Class activityTo) {
        GlobalVariable.count++;
        if (GlobalVariable.count == 4) {
            GlobalVariable.count = 0;
            // A new ad object is built on every ad turn, so the listener set below belongs to the
            // ad just requested.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            // On this path the tap does not navigate here; the navigation waits for one of the
            // listener callbacks below.
            requestNewInterstitial();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // When the ad is ready it is shown, and the target screen opens later from
                    // onAdClosed. If the ad reports that it is not loaded, the else branch opens
                    // the target directly.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        startActivity(new Intent(activityFrom, activityTo));
                    }
                }

                // Navigation after a shown ad happens only here, once the user dismisses the ad.
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(activityFrom, activityTo));
                }

                // A failed load falls back to opening the target directly, so a tap on an ad turn
                // still reaches the requested screen.
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    startActivity(new Intent(activityFrom, activityTo));
                }
            });
        } else {
            startActivity(new Intent(activityFrom, activityTo));
        }
    }

    /**
     * Builds a default request with no targeting and starts loading into mInterstitialAd. It
     * relies on showInterstitial having created that object first.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Turns each byte into two lowercase hex characters, high half first. For the byte 0xA3, the
     * first pass gives 'a' and the second gives '3', which appends "a3".
     */
    private String toHexString(byte[] buf) {
        StringBuilder strBuf = new StringBuilder();
        for (byte aBuf : buf) {
            // The byte is sign-extended to an int before the shift, so the 0x0F mask is what keeps
            // only bits 4 to 7. Without it, a negative byte would yield a value above 15.
            int halfbyte = (aBuf >>> 4) & 0x0F;
            int two_halfs = 0;
            // The body runs exactly twice: two_halfs++ < 1 is true after the first pass (0 < 1)
            // and false after the second (1 < 1).
            do {
                // Values 0 to 9 map to '0' to '9', and 10 to 15 map to 'a' to 'f'; for example, 12
                // gives 'a' + 2 = 'c'.
                strBuf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                // Sets up the low four bits for the second pass, after the first pass has used the
                // high four bits.
                halfbyte = aBuf & 0x0F;
            } while (two_halfs++ < 1);
        }
        return strBuf.toString();
    }

    // hex-encoded SHA-1 of the application's package name
    public String getPackageHash(Context context) {
        String text = null;
        byte[] sha1hash = null;
        try {
            // Reads the name from the application context, so any context of this app yields the
            // same hash.
            Context applicationCOntext = context.getApplicationContext();
            text = applicationCOntext.getPackageName();
            MessageDigest md;
            md = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 maps each character to one byte. Android package names use only ASCII
            // letters, digits, underscores and dots, so the bytes match the characters one to one.
            byte[] bytes = text.getBytes("iso-8859-1");
            md.update(bytes, 0, bytes.length);
            // For SHA-1, digest returns 20 bytes and resets md.
            sha1hash = md.digest();
        } catch (Exception e) {

        }
        // With a 20-byte SHA-1 digest, the returned string is 40 hex characters long.
        return toHexString(sha1hash);
    }
}
