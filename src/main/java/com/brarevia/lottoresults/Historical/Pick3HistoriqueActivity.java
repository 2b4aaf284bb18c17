/*
 * Fetches every past Pick 3 draw as a JSON array over HTTP and shows them as cards of three
 * numbers and a draw field, with a banner ad. onCreate prepares the list, starts callAPI and sets
 * up the RecyclerView. The response listener turns each array element into a Pick3 and attaches a
 * new RVAdapter over the filled list. The error listener closes the loading dialog and reports an
 * error. onDestroy stops the request queue.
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
import com.brarevia.lottoresults.Models.Pick3;
import com.brarevia.lottoresults.R;
import com.brarevia.lottoresults.Utils.Message;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Pick3HistoriqueActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    RVAdapter rva;
    RequestQueue queue;
    /**
     * Scratch reference for the parse loop; it is reassigned to a new object on each pass.
     */
    private Pick3 pick3;
    /**
     * One list shared by callAPI's listener, which fills it, and the adapter, which displays it.
     */
    List<Pick3> Pick3s;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick3_historique);
        this.setTitle("Pick 3 - Past Results");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be created before callAPI because the listener clears and fills it.
        Pick3s = new ArrayList<>();
        // Volley delivers the result later on the main thread, after recyclerView below has been
        // set.
        callAPI();
        recyclerView = findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);


        // Cards are stacked vertically.
        LinearLayoutManager llm = new LinearLayoutManager(Pick3HistoriqueActivity.this);
        recyclerView.setLayoutManager(llm);
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        AdView mAdView2 = findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest2);

    }

    private void callAPI() {
        // Shows the loading dialog, then queues a GET for the whole Pick 3 history.
        String url = "http://lotto-api.example/loto_usa_api/Api/getAllArizona_pick_3";
        Message.showLoadingDialog("Loading, Please wait...",this);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray arr) {
                try {
                    // Clearing makes the list reflect only this response.
                    Pick3s.clear();
                    // With an empty array, the loop is skipped and the adapter shows zero cards.
                    for (int i = 0; i < arr.length(); i++) {

                        pick3 = new Pick3();
                        // A missing n1, n2, n3 or tirage_du key throws and ends in the catch,
                        // which leaves the adapter unset for this call.
                        pick3.setN1(arr.getJSONObject(i).getString("n1"));
                        pick3.setN2(arr.getJSONObject(i).getString("n2"));
                        pick3.setN3(arr.getJSONObject(i).getString("n3"));
                        pick3.setTirage_du(arr.getJSONObject(i).getString("tirage_du"));

                        Pick3s.add(pick3);
                    }
                    // Set once after parsing, so all cards appear together in the array's order.
                    rva = new RVAdapter(Pick3s);
                    recyclerView.setAdapter(rva);
                    Message.closeDialog();
                } catch (Exception e) {
                    // Bad data and network failures both show the internet-error text.
                    Message.closeDialog();
                    Message.showErrorDialog(getString(R.string.internet_error), Pick3HistoriqueActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The list is left as it was; only the dialog and the error message change.
                Message.closeDialog();
                Message.showErrorDialog(getString(R.string.internet_error), Pick3HistoriqueActivity.this);
            }
        });

        // A fresh queue on every call; onDestroy stops it.
        queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        // Always set, since onCreate calls callAPI; stopping halts the queue's dispatch threads.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen and reports the tap as handled.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds each Pick3 at position i to a three-number card, using the list passed in by
     * reference.
     */
    public class RVAdapter extends RecyclerView.Adapter<RVAdapter.LotoViewHolder> {

        List<Pick3> Pick3List;

        RVAdapter(List<Pick3> draws) {
            this.Pick3List = draws;
        }


        /**
         * Holds the card's text views, found once per inflated card.
         */
        public class LotoViewHolder extends RecyclerView.ViewHolder {
            CardView cv;
            TextView txtTirageDu;
            TextView txtN1;
            TextView txtN2;
            TextView txtN3;

            LotoViewHolder(View itemView) {
                super(itemView);
                cv = itemView.findViewById(R.id.cv);
                txtTirageDu = itemView.findViewById(R.id.txt_daily3_tirage_du);
                txtN1 = itemView.findViewById(R.id.txt_daily3_n1);
                txtN2 = itemView.findViewById(R.id.txt_daily3_n2);
                txtN3 = itemView.findViewById(R.id.txt_daily3_n3);
            }

        }

        @Override
        public LotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the view to the parent itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pick3_cardview_item, viewGroup, false);
            return new LotoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(LotoViewHolder lotoViewHolder, int i) {

            // The strings are shown exactly as parsed from the response.
            lotoViewHolder.txtTirageDu.setText(Pick3List.get(i).getTirage_du());
            lotoViewHolder.txtN1.setText(Pick3List.get(i).getN1());
            lotoViewHolder.txtN2.setText(Pick3List.get(i).getN2());
            lotoViewHolder.txtN3.setText(Pick3List.get(i).getN3());
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

        }

        @Override
        public int getItemCount() {
            // Reflects the shared list, so it is zero until the response arrives.
            return Pick3List.size();
        }

    }


}
