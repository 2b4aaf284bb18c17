/*
 * Shows a scrolling list of past 3 Triple Twist draws, fetched as a JSON array from a remote
 * endpoint, and loads a banner ad. onCreate builds the screen and starts callAPI, which shows a
 * loading dialog and queues a Volley request. The response listener maps each element to a Triple
 * holding six number strings and a tirage_du string, then attaches a new RVAdapter over that list.
 * The list object is shared by activity and adapter, and the queue from callAPI is stopped in
 * onDestroy. Network errors and malformed elements lead to one common error dialog.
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
import com.brarevia.lottoresults.Models.Triple;
import com.brarevia.lottoresults.R;
import com.brarevia.lottoresults.Utils.Message;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TripleHistoriqueActivity extends AppCompatActivity {
    /**
     * Rebuilt only inside the response listener; the adapter displays this very list.
     */
    List<Triple> Triples;

    /**
     * Gets a new Triple on each loop pass, so every list entry is its own object.
     */
    private Triple triple;
    RecyclerView recyclerView;
    RVAdapter rva;
    /**
     * callAPI sets it and onCreate always calls callAPI, so onDestroy can stop it without a null
     * check.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triple_historique);
        setTitle("3 Triple Twist - Past Results");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Triples = new ArrayList<>();

        // The request is sent before recyclerView is assigned below. This is valid only because
        // Volley runs the listener on the main thread after onCreate finishes.
        callAPI();
        recyclerView = findViewById(R.id.rv);
        // The view's own size does not depend on adapter contents, so it can skip relaying itself
        // out when items change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // Initialises the ads SDK with the app id resource, then the banner requests an ad.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    private void callAPI() {
        Message.showLoadingDialog("Loading, Please wait...",TripleHistoriqueActivity.this);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("http://lotto-api.example/loto_usa_api/Api/getAllArizona_triple.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {
                    // Clearing first prevents a repeated response from duplicating rows.
                    Triples.clear();
                    for (int i = 0; i < response.length(); i++) {

                        triple = new Triple();
                        // getString throws JSONException when a key is absent and converts numbers
                        // to text. For example, a missing "n4" in element 2 leaves elements 0 and
                        // 1 in the list, sends control to the catch and skips setting the adapter.
                        triple.setN1(response.getJSONObject(i).getString("n1"));
                        triple.setN2(response.getJSONObject(i).getString("n2"));
                        triple.setN3(response.getJSONObject(i).getString("n3"));
                        triple.setN4(response.getJSONObject(i).getString("n4"));
                        triple.setN5(response.getJSONObject(i).getString("n5"));
                        triple.setN6(response.getJSONObject(i).getString("n6"));

                        triple.setTirage_du(response.getJSONObject(i).getString("tirage_du"));
                        Triples.add(triple);
                    }
                    // An empty array reaches here too, producing an empty list without any error.
                    rva = new RVAdapter(Triples);
                    recyclerView.setAdapter(rva);
                    // The loading dialog is closed on success, on a parse failure and on a network
                    // error.
                    Message.closeDialog();

                } catch (Exception exception)
                {
                    // A parsing exception is reported with the same internet_error text as a
                    // network failure.
                    Message.closeDialog();
                    Message.showErrorDialog(getString(R.string.internet_error),TripleHistoriqueActivity.this);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Message.closeDialog();
                Message.showErrorDialog(getString(R.string.internet_error),TripleHistoriqueActivity.this);
            }
        });
        // A new queue is created per call; the field references only the latest.
        queue = Volley.newRequestQueue(this);
        queue.add(jsonArrayRequest);
    }

    @Override
    protected void onDestroy() {
        // Halts the queue's dispatch threads so they end with the activity.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The Up arrow from onCreate comes in as android.R.id.home; finishing closes the
            // screen and true consumes the event.
            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Renders each Triple of the shared list as one card row.
     */
    public class RVAdapter extends RecyclerView.Adapter<RVAdapter.LotoViewHolder> {


        List<Triple> TripleList;

        RVAdapter(List<Triple> draws) {
            // Stores the caller's list object, not a copy, so getItemCount follows later changes
            // to it.
            this.TripleList = draws;
        }


        @Override
        public LotoViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {


            // attachToRoot is false since RecyclerView attaches the row. The view type is unused
            // because every row has one layout.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.triple_cardview_item, viewGroup, false);
            return new LotoViewHolder(view);

        }

        @Override
        public void onBindViewHolder(LotoViewHolder lotoViewHolder, int i) {

            // i ranges from 0 to getItemCount minus one over the same list.
            lotoViewHolder.txtTirageDu.setText(TripleList.get(i).getTirage_du());
            lotoViewHolder.txtN1.setText(TripleList.get(i).getN1());
            lotoViewHolder.txtN2.setText(TripleList.get(i).getN2());
            lotoViewHolder.txtN3.setText(TripleList.get(i).getN3());
            lotoViewHolder.txtN4.setText(TripleList.get(i).getN4());
            lotoViewHolder.txtN5.setText(TripleList.get(i).getN5());
            lotoViewHolder.txtN6.setText(TripleList.get(i).getN6());

        }


        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }



        @Override
        public int getItemCount() {
            return TripleList.size();
        }




        /**
         * Finds the card's text views once per holder, so a recycled row only gets new text.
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
                txtTirageDu = itemView.findViewById(R.id.txt_triple_tirage_du);
                txtN1 = itemView.findViewById(R.id.txt_triple_n1);
                txtN2 = itemView.findViewById(R.id.txt_triple_n2);
                txtN3 = itemView.findViewById(R.id.txt_triple_n3);
                txtN4 = itemView.findViewById(R.id.txt_triple_n4);
                txtN5 = itemView.findViewById(R.id.txt_triple_n5);
                txtN6 = itemView.findViewById(R.id.txt_triple_n6);

            }
        }

    }
}
