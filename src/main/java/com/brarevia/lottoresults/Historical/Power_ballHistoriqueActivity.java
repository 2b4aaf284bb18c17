/*
 * Shows a scrolling list of past Powerball draws, fetched as a JSON array from a remote endpoint,
 * and loads a banner ad. onCreate sets up the screen and starts callAPI, which shows a loading
 * dialog and queues a Volley request. The response listener turns each array element into a
 * Powerball with seven number strings and a tirage_du string, then attaches a new RVAdapter over
 * that list. The activity and the adapter share one list object, and the RequestQueue made in
 * callAPI is stopped in onDestroy. A network error and a malformed element both end in the same
 * error dialog.
 */
package com.brarevia.lottoresults.Historical;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.brarevia.lottoresults.Models.Powerball;
import com.brarevia.lottoresults.R;
import com.brarevia.lottoresults.Utils.Message;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Power_ballHistoriqueActivity extends AppCompatActivity {
    /**
     * Filled only by the response listener; the adapter reads this same list object.
     */
    List<Powerball> Powerballs;
    InterstitialAd mInterstitialAd;
    /**
     * Scratch reference that gets a new Powerball on every loop pass, so each list entry is a
     * separate object.
     */
    private Powerball powerball;
    RecyclerView recyclerView;
    RVAdapter rva;
    /**
     * Set in callAPI, which onCreate always calls, so it is non-null when onDestroy stops it.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_ball_historique);
        setTitle("Powerball - Past Results");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Powerballs = new ArrayList<>();

        // The request starts before recyclerView is looked up below. This works because Volley
        // posts responses to the main thread, which cannot run them until onCreate returns.
        callAPI();
        recyclerView = findViewById(R.id.rv);
        // RecyclerView's own size does not depend on adapter contents, so it can skip relaying
        // itself out when items change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // The ads SDK is initialised with the app id resource before the banner requests an ad.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    private void callAPI() {
        Message.showLoadingDialog("Loading, Please wait...",Power_ballHistoriqueActivity.this);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("http://lotto-api.example/loto_usa_api/Api/getAllPower_ball", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {
                    // Clearing first stops a repeated delivery from appending duplicates.
                    Powerballs.clear();
                    for (int i = 0; i < response.length(); i++) {

                        powerball = new Powerball();
                        // getString throws JSONException for a missing key and turns numbers into
                        // text. For example, if element 3 lacks "n7", control jumps to the catch
                        // with elements 0 to 2 in the list and no adapter set.
                        powerball.setN1(response.getJSONObject(i).getString("n1"));
                        powerball.setN2(response.getJSONObject(i).getString("n2"));
                        powerball.setN3(response.getJSONObject(i).getString("n3"));
                        powerball.setN4(response.getJSONObject(i).getString("n4"));
                        powerball.setN5(response.getJSONObject(i).getString("n5"));
                        powerball.setN6(response.getJSONObject(i).getString("n6"));
                        powerball.setN7(response.getJSONObject(i).getString("n7"));
                        powerball.setTirage_du(response.getJSONObject(i).getString("tirage_du"));
                        Powerballs.add(powerball);
                    }
                    // An empty array still reaches here, giving an empty list and no error dialog.
                    rva = new RVAdapter(Powerballs);
                    recyclerView.setAdapter(rva);
                    // The dialog is closed on success, on a parse failure and on a network error.
                    Message.closeDialog();

                } catch (Exception exception)
                {
                    // Any parsing exception shows the same internet_error text as a network
                    // failure.
                    Message.closeDialog();
                    Message.showErrorDialog(getString(R.string.internet_error),Power_ballHistoriqueActivity.this);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Message.closeDialog();
                Message.showErrorDialog(getString(R.string.internet_error),Power_ballHistoriqueActivity.this);
            }
        });
        // A new queue is made on each call, and the field keeps only the latest one.
        queue = Volley.newRequestQueue(this);
        queue.add(jsonArrayRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatch threads so they do not outlive the activity.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate arrives as android.R.id.home. Finishing closes this
            // screen, and returning true marks the event as handled.
            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds each Powerball in the shared list to one inflated card, one row per draw.
     */
    public class RVAdapter extends RecyclerView.Adapter<RVAdapter.LotoViewHolder> {


        List<Powerball> PowerballList;

        RVAdapter(List<Powerball> draws) {
            // Keeps the caller's list object itself, not a copy, so getItemCount follows later
            // changes to it.
            this.PowerballList = draws;
        }


        @Override
        public LotoViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {


            // attachToRoot is false because RecyclerView adds the row itself. The view-type
            // argument is ignored because every row uses one layout.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.powerball_cardview_item, viewGroup, false);
            return new LotoViewHolder(view);

        }

        @Override
        public void onBindViewHolder(LotoViewHolder lotoViewHolder, int i) {

            // Position i indexes the list that getItemCount sizes, so i runs from 0 to size minus
            // one.
            lotoViewHolder.txtTirageDu.setText(PowerballList.get(i).getTirage_du());
            lotoViewHolder.txtN1.setText(PowerballList.get(i).getN1());
            lotoViewHolder.txtN2.setText(PowerballList.get(i).getN2());
            lotoViewHolder.txtN3.setText(PowerballList.get(i).getN3());
            lotoViewHolder.txtN4.setText(PowerballList.get(i).getN4());
            lotoViewHolder.txtN5.setText(PowerballList.get(i).getN5());
            lotoViewHolder.txtN6.setText(PowerballList.get(i).getN6());
            lotoViewHolder.txtN7.setText(PowerballList.get(i).getN7());
        }


        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }



        @Override
        public int getItemCount() {
            return PowerballList.size();
        }




        /**
         * Looks up the card's text views once per holder, so binding a recycled row only sets
         * text.
         */
        public class LotoViewHolder extends RecyclerView.ViewHolder {
            CardView cv;
            TextView txtN1;
             TextView txtN2;
            TextView txtN3;
            TextView txtN4;
            TextView txtN5;
            TextView txtN6;
            TextView txtN7;
            TextView txtTirageDu;
            LotoViewHolder(View itemView) {
                super(itemView);
                cv = itemView.findViewById(R.id.cv);
                txtTirageDu = itemView.findViewById(R.id.txt_powerball_tirage_du);
                txtN1 = itemView.findViewById(R.id.txt_powerball_n1);
                txtN2 = itemView.findViewById(R.id.txt_powerball_n2);
                txtN3 = itemView.findViewById(R.id.txt_powerball_n3);
                txtN4 = itemView.findViewById(R.id.txt_powerball_n4);
                txtN5 = itemView.findViewById(R.id.txt_powerball_n5);
                txtN6 = itemView.findViewById(R.id.txt_powerball_n6);
                txtN7 = itemView.findViewById(R.id.txt_powerball_n7);

            }
        }

    }
}
