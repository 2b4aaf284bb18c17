/*
 * Fetches every past Fantasy 5 draw as a JSON array over HTTP and shows them as a scrolling list
 * of cards, with a banner ad below. onCreate builds the list, starts the request through callAPI
 * and sets up the RecyclerView and ad. When the response arrives, each array element becomes a
 * Fantasy5 holding five numbers and a draw field. The filled list then goes to a new RVAdapter,
 * which binds one card per draw. A loading dialog stays open from the request until the success
 * path or an error path closes it, and onDestroy stops the queue that callAPI created.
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
import com.brarevia.lottoresults.Models.Fantasy5;
import com.brarevia.lottoresults.R;
import com.brarevia.lottoresults.Utils.Message;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Fantasy5HistoriqueActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    RVAdapter rva;
    RequestQueue queue;
    /**
     * Scratch reference used by the parse loop; each pass assigns a fresh object, so the list
     * never holds the same draw twice by reference.
     */
    private Fantasy5 fantasy5;
    /**
     * Shared state: callAPI refills this list and the adapter reads the very same instance.
     */
    List<Fantasy5> Fantasy5s;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fantasy5_historique);
        this.setTitle("Fantasy 5 - Past Results");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The list must exist before callAPI, because the response listener clears and fills it.
        Fantasy5s = new ArrayList<>();
        // This only queues the request. Volley posts its callbacks to the main thread, so they run
        // after onCreate returns, and recyclerView is assigned by the time onResponse uses it.
        callAPI();
        recyclerView = findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);


        // The default LinearLayoutManager stacks the cards in one vertical column.
        LinearLayoutManager llm = new LinearLayoutManager(Fantasy5HistoriqueActivity.this);
        recyclerView.setLayoutManager(llm);
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        // The banner loads on its own and does not depend on the draw request succeeding.
        AdView mAdView2 = findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest2);

    }

    /**
     * Shows the loading dialog, then queues a GET for the whole draw history; whichever listener
     * fires closes that dialog.
     */
    private void callAPI() {
        String url = "http://lotto-api.example/loto_usa_api/Api/getAllArizona_fantasy_5";
        Message.showLoadingDialog("Loading, Please wait...",this);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray arr) {
                try {
                    // Clearing first makes a later response replace the earlier draws instead of
                    // appending to them.
                    Fantasy5s.clear();
                    // An empty array leaves the list empty, so the adapter reports zero items and
                    // the screen shows no cards after the dialog closes.
                    for (int i = 0; i < arr.length(); i++) {

                        fantasy5 = new Fantasy5();
                        // getString throws if a key is missing, which jumps to the catch. Draws
                        // parsed before the failure stay in the list, but this call sets no
                        // adapter.
                        fantasy5.setN1(arr.getJSONObject(i).getString("n1"));
                        fantasy5.setN2(arr.getJSONObject(i).getString("n2"));
                        fantasy5.setN3(arr.getJSONObject(i).getString("n3"));
                        fantasy5.setN4(arr.getJSONObject(i).getString("n4"));
                        fantasy5.setN5(arr.getJSONObject(i).getString("n5"));
                        fantasy5.setTirage_du(arr.getJSONObject(i).getString("tirage_du"));

                        Fantasy5s.add(fantasy5);
                    }
                    // The adapter is attached only after the loop, so all cards appear at once in
                    // the array's order: an array of 3 objects gives 3 cards with element 0 on
                    // top.
                    rva = new RVAdapter(Fantasy5s);
                    recyclerView.setAdapter(rva);
                    Message.closeDialog();
                } catch (Exception e) {
                    // A parse failure shows the same internet-error text as a network failure.
                    Message.closeDialog();
                    Message.showErrorDialog(getString(R.string.internet_error), Fantasy5HistoriqueActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called for network failures and error HTTP statuses; the list is left untouched.
                Message.closeDialog();
                Message.showErrorDialog(getString(R.string.internet_error), Fantasy5HistoriqueActivity.this);
            }
        });

        // A new queue is created on each call. onDestroy stops it.
        queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        // queue is non-null here because onCreate always calls callAPI first. Stopping it halts
        // its dispatch threads, so no callback should reach this finished activity.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow, enabled in onCreate, just closes this screen; returning
            // true marks the tap handled.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds the draw at list position i to one card, and keeps the caller's list by reference.
     */
    public class RVAdapter extends RecyclerView.Adapter<RVAdapter.LotoViewHolder> {

        List<Fantasy5> Fantasy5List;

        RVAdapter(List<Fantasy5> draws) {
            this.Fantasy5List = draws;
        }


        /**
         * Looks up each card's views once, when the card is inflated, so that rebinding during
         * scrolling needs no new searches.
         */
        public class LotoViewHolder extends RecyclerView.ViewHolder {
            CardView cv;
            TextView txtTirageDu;
            TextView txtN1;
            TextView txtN2;
            TextView txtN3;
            TextView txtN4;
            TextView txtN5;

            LotoViewHolder(View itemView) {
                super(itemView);
                cv = itemView.findViewById(R.id.cv);
                txtTirageDu = itemView.findViewById(R.id.txt_hit5_tirage_du);
                txtN1 = itemView.findViewById(R.id.txt_hit5_n1);
                txtN2 = itemView.findViewById(R.id.txt_hit5_n2);
                txtN3 = itemView.findViewById(R.id.txt_hit5_n3);
                txtN4 = itemView.findViewById(R.id.txt_hit5_n4);
                txtN5 = itemView.findViewById(R.id.txt_hit5_n5);

            }

        }

        @Override
        public LotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the view to the parent itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fantasy5_cardview_item, viewGroup, false);
            return new LotoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(LotoViewHolder lotoViewHolder, int i) {

            // Values go to the card exactly as the model stores them, with no formatting or
            // reordering.
            lotoViewHolder.txtTirageDu.setText(Fantasy5List.get(i).getTirage_du());
            lotoViewHolder.txtN1.setText(Fantasy5List.get(i).getN1());
            lotoViewHolder.txtN2.setText(Fantasy5List.get(i).getN2());
            lotoViewHolder.txtN3.setText(Fantasy5List.get(i).getN3());
            lotoViewHolder.txtN4.setText(Fantasy5List.get(i).getN4());
            lotoViewHolder.txtN5.setText(Fantasy5List.get(i).getN5());
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Adds nothing beyond the base behaviour.
            super.onAttachedToRecyclerView(recyclerView);

        }

        @Override
        public int getItemCount() {
            // Zero until the response fills the list, since the adapter holds the same list.
            return Fantasy5List.size();
        }

    }


}
