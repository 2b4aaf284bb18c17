/*
 * Shows a scrolling list of past The Pick draws, fetched as a JSON array from a remote endpoint,
 * and loads a banner ad. onCreate prepares the screen and starts callAPI, which shows a loading
 * dialog and queues a Volley request. On response, each element becomes a ThePick with six number
 * strings and a tirage_du string, and a new RVAdapter is attached over the resulting list. The
 * activity and adapter share that list, and the queue created in callAPI is stopped in onDestroy.
 * Both a network failure and a bad element show the same error dialog.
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
import com.brarevia.lottoresults.Models.ThePick;
import com.brarevia.lottoresults.R;
import com.brarevia.lottoresults.Utils.Message;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ThePickHistoriqueActivity extends AppCompatActivity {
    /**
     * Written only by the response listener; the adapter reads this same list object.
     */
    List<ThePick> ThePicks;
    InterstitialAd mInterstitialAd;
    /**
     * Reassigned to a new ThePick on each loop pass, so list entries never share an object.
     */
    private ThePick thePick;
    RecyclerView recyclerView;
    RVAdapter rva;
    /**
     * Assigned in callAPI, which onCreate always runs, so onDestroy never sees it null.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_pick_historique);
        setTitle("The Pick - Past Results");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ThePicks = new ArrayList<>();

        // The request is queued before recyclerView is found below. This works because Volley
        // delivers responses on the main thread, which runs them only after onCreate returns.
        callAPI();
        recyclerView = findViewById(R.id.rv);
        // The RecyclerView's own size does not depend on adapter contents, so it can skip relaying
        // itself out when items change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // The ads SDK is initialised with the app id resource before the banner loads.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    private void callAPI() {
        Message.showLoadingDialog("Loading, Please wait...",ThePickHistoriqueActivity.this);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("http://lotto-api.example/loto_usa_api/Api/getAllArizona_the_pick", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {
                    // Emptying the list first keeps a second delivery from doubling the rows.
                    ThePicks.clear();
                    for (int i = 0; i < response.length(); i++) {

                        thePick = new ThePick();
                        // getString throws JSONException for a missing key and turns numeric
                        // values into text. For example, if element 5 has no "n6", elements 0 to 4
                        // stay in the list, the catch runs and no adapter is set.
                        thePick.setN1(response.getJSONObject(i).getString("n1"));
                        thePick.setN2(response.getJSONObject(i).getString("n2"));
                        thePick.setN3(response.getJSONObject(i).getString("n3"));
                        thePick.setN4(response.getJSONObject(i).getString("n4"));
                        thePick.setN5(response.getJSONObject(i).getString("n5"));
                        thePick.setN6(response.getJSONObject(i).getString("n6"));
                        thePick.setTirage_du(response.getJSONObject(i).getString("tirage_du"));
                        ThePicks.add(thePick);
                    }
                    // An empty array still ends here with an empty list and no error shown.
                    rva = new RVAdapter(ThePicks);
                    recyclerView.setAdapter(rva);
                    // Success, a parse failure and a network error all close the loading dialog.
                    Message.closeDialog();

                } catch (Exception exception)
                {
                    // Any parsing exception reports the same internet_error text as a network
                    // error.
                    Message.closeDialog();
                    Message.showErrorDialog(getString(R.string.internet_error),ThePickHistoriqueActivity.this);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Message.closeDialog();
                Message.showErrorDialog(getString(R.string.internet_error),ThePickHistoriqueActivity.this);
            }
        });
        // Each call creates a fresh queue, and the field holds only the newest.
        queue = Volley.newRequestQueue(this);
        queue.add(jsonArrayRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatch threads when the activity goes away.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The Up arrow turned on in onCreate is reported as android.R.id.home. It closes this
            // screen and consumes the event.
            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Turns each ThePick in the shared list into one card row.
     */
    public class RVAdapter extends RecyclerView.Adapter<RVAdapter.LotoViewHolder> {


        List<ThePick> ThePickList;

        RVAdapter(List<ThePick> draws) {
            // Holds the caller's list object, not a copy, so the item count tracks later changes
            // to it.
            this.ThePickList = draws;
        }


        @Override
        public LotoViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {


            // attachToRoot is false because RecyclerView inserts the row itself. The view type is
            // ignored because every row uses one layout.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.the_pick_cardview_item, viewGroup, false);
            return new LotoViewHolder(view);

        }

        @Override
        public void onBindViewHolder(LotoViewHolder lotoViewHolder, int i) {

            // i runs from 0 to getItemCount minus one over the same list.
            lotoViewHolder.txtTirageDu.setText(ThePickList.get(i).getTirage_du());
            lotoViewHolder.txtN1.setText(ThePickList.get(i).getN1());
            lotoViewHolder.txtN2.setText(ThePickList.get(i).getN2());
            lotoViewHolder.txtN3.setText(ThePickList.get(i).getN3());
            lotoViewHolder.txtN4.setText(ThePickList.get(i).getN4());
            lotoViewHolder.txtN5.setText(ThePickList.get(i).getN5());
            lotoViewHolder.txtN6.setText(ThePickList.get(i).getN6());
        }


        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }



        @Override
        public int getItemCount() {
            return ThePickList.size();
        }




        /**
         * Caches the card's text views once, so rebinding a recycled row only replaces text.
         */
        public class LotoViewHolder extends RecyclerView.ViewHolder {
            CardView cv;
            TextView txtN1;
             TextView txtN2;
            TextView txtN3;
            TextView txtN4;
            TextView txtN5;
            TextView txtN6;

            TextView txtTirageDu;
            LotoViewHolder(View itemView) {
                super(itemView);
                cv = itemView.findViewById(R.id.cv);
                txtTirageDu = itemView.findViewById(R.id.txt_the_pick_tirage_du);
                txtN1 = itemView.findViewById(R.id.txt_the_pick_n1);
                txtN2 = itemView.findViewById(R.id.txt_the_pick_n2);
                txtN3 = itemView.findViewById(R.id.txt_the_pick_n3);
                txtN4 = itemView.findViewById(R.id.txt_the_pick_n4);
                txtN5 = itemView.findViewById(R.id.txt_the_pick_n5);
                txtN6 = itemView.findViewById(R.id.txt_the_pick_n6);

            }
        }

    }
}
