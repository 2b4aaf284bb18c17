/*
 * Fetches every past Mega Millions draw as a JSON array over HTTP and lists them as cards above a
 * banner ad. It works like the other history screens, but each Mega_millions record carries seven
 * number fields, n1 to n7, plus a draw field, and each card shows all eight. onCreate starts the
 * request through callAPI. The response listener rebuilds the shared list and attaches a fresh
 * RVAdapter. The error listener closes the loading dialog and shows an error message instead.
 * onDestroy stops the queue that callAPI created.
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
import com.brarevia.lottoresults.Models.Mega_millions;
import com.brarevia.lottoresults.R;
import com.brarevia.lottoresults.Utils.Message;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Mega_millionsHistoriqueActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    RVAdapter rva;
    RequestQueue queue;
    /**
     * Reused by the parse loop; a new object is assigned on every pass, so each list entry is
     * distinct.
     */
    private Mega_millions Mega_million;
    /**
     * Filled by callAPI's listener and read directly by the adapter; both see the same instance.
     */
    List<Mega_millions> Mega_millionss;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mega_millions_historique);
        this.setTitle("Mega Millions - Past Results");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Created before callAPI because the listener clears it when the response arrives.
        Mega_millionss = new ArrayList<>();
        // The callback runs later on the main thread, after onCreate has assigned recyclerView
        // below.
        callAPI();
        recyclerView = findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);


        // A vertical list, one card per draw.
        LinearLayoutManager llm = new LinearLayoutManager(Mega_millionsHistoriqueActivity.this);
        recyclerView.setLayoutManager(llm);
        // Ad setup is independent of the draw request; the banner loads even when the draw request
        // fails.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        AdView mAdView2 = findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest2);

    }

    /**
     * Opens the loading dialog, then queues a GET for the full history; either listener closes the
     * dialog when the request finishes.
     */
    private void callAPI() {
        String url = "http://lotto-api.example/loto_usa_api/Api/getAllMega_millions";
        Message.showLoadingDialog("Loading, Please wait...",this);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray arr) {
                try {
                    // Clearing first keeps a repeated response from duplicating draws.
                    Mega_millionss.clear();
                    // Each element must be an object with keys n1 to n7 and tirage_du. An empty
                    // array produces an empty list and no cards.
                    for (int i = 0; i < arr.length(); i++) {

                        Mega_million = new Mega_millions();
                        // A missing key or a non-object element throws, sending control to the
                        // catch; the adapter is then not set in this call.
                        Mega_million.setN1(arr.getJSONObject(i).getString("n1"));
                        Mega_million.setN2(arr.getJSONObject(i).getString("n2"));
                        Mega_million.setN3(arr.getJSONObject(i).getString("n3"));
                        Mega_million.setN4(arr.getJSONObject(i).getString("n4"));
                        Mega_million.setN5(arr.getJSONObject(i).getString("n5"));
                        // n6 and n7 are stored as plain strings like n1 to n5; nothing here treats
                        // them differently.
                        Mega_million.setN6(arr.getJSONObject(i).getString("n6"));
                        Mega_million.setN7(arr.getJSONObject(i).getString("n7"));
                        Mega_million.setTirage_du(arr.getJSONObject(i).getString("tirage_du"));

                        Mega_millionss.add(Mega_million);
                    }
                    // Attached after the full loop, so the cards follow the array order: element 0
                    // is the top card.
                    rva = new RVAdapter(Mega_millionss);
                    recyclerView.setAdapter(rva);
                    Message.closeDialog();
                } catch (Exception e) {
                    // Parse failures get the same internet-error message as network failures.
                    Message.closeDialog();
                    Message.showErrorDialog(getString(R.string.internet_error), Mega_millionsHistoriqueActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers connection failures and error HTTP statuses; the list keeps whatever it
                // held before.
                Message.closeDialog();
                Message.showErrorDialog(getString(R.string.internet_error), Mega_millionsHistoriqueActivity.this);
            }
        });

        // A new queue is created on each call. onDestroy stops it.
        queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        // Non-null, because onCreate always runs callAPI. Stopping the queue halts its dispatchers
        // before the activity goes away.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate finishes this activity; true means the event is
            // consumed.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Maps list position i to one card with eight text fields, reading from the list passed in,
     * not a copy.
     */
    public class RVAdapter extends RecyclerView.Adapter<RVAdapter.LotoViewHolder> {

        List<Mega_millions> Mega_millionsList;

        RVAdapter(List<Mega_millions> draws) {
            this.Mega_millionsList = draws;
        }


        /**
         * Caches the card's views at inflation so that binding does not search the layout again.
         */
        public class LotoViewHolder extends RecyclerView.ViewHolder {
            CardView cv;
            TextView txtTirageDu;
            TextView txtN1;
            TextView txtN2;
            TextView txtN3;
            TextView txtN4;
            TextView txtN5;
            TextView txtN6;
            TextView txtN7;

            LotoViewHolder(View itemView) {
                super(itemView);
                // These ids come from mega_millions_cardview_item; each id must exist in that
                // layout, or the field stays null and binding fails.
                cv = itemView.findViewById(R.id.cv);
                txtTirageDu = itemView.findViewById(R.id.txt_megamillions_tirage_du);
                txtN1 = itemView.findViewById(R.id.txt_megamillions_n1);
                txtN2 = itemView.findViewById(R.id.txt_megamillions_n2);
                txtN3 = itemView.findViewById(R.id.txt_megamillions_n3);
                txtN4 = itemView.findViewById(R.id.txt_megamillions_n4);
                txtN5 = itemView.findViewById(R.id.txt_megamillions_n5);
                txtN6 = itemView.findViewById(R.id.txt_megamillions_n6);
                txtN7 = itemView.findViewById(R.id.txt_megamillions_n7);
            }

        }

        @Override
        public LotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false; RecyclerView attaches the returned view itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mega_millions_cardview_item, viewGroup, false);
            return new LotoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(LotoViewHolder lotoViewHolder, int i) {

            // The eight strings go straight from the model to the card, with no formatting.
            lotoViewHolder.txtTirageDu.setText(Mega_millionsList.get(i).getTirage_du());
            lotoViewHolder.txtN1.setText(Mega_millionsList.get(i).getN1());
            lotoViewHolder.txtN2.setText(Mega_millionsList.get(i).getN2());
            lotoViewHolder.txtN3.setText(Mega_millionsList.get(i).getN3());
            lotoViewHolder.txtN4.setText(Mega_millionsList.get(i).getN4());
            lotoViewHolder.txtN5.setText(Mega_millionsList.get(i).getN5());
            lotoViewHolder.txtN6.setText(Mega_millionsList.get(i).getN6());
            lotoViewHolder.txtN7.setText(Mega_millionsList.get(i).getN7());
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

        }

        @Override
        public int getItemCount() {
            // Zero until the response fills the shared list.
            return Mega_millionsList.size();
        }

    }


}
