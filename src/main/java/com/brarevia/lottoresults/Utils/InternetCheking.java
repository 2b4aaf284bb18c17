/*
 * Does its whole check in the constructor and keeps nothing, so each new instance checks once and
 * there is no result to read back.
 */
package com.brarevia.lottoresults.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarevia.lottoresults.R;

/**
 * Checks, when it is created, that a network is connected, and warns with the internet_error text
 * when none is.
 */
public class InternetCheking {

    public InternetCheking(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Null info, meaning no active network, gives the same warning as a network that is
        // present but not connected.
        if (networkInfo == null || !networkInfo.isConnected())
            Message.showWarningDialog(context.getString(R.string.internet_error), context);
    }
}
