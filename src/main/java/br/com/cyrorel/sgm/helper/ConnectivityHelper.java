/*
 * Process-wide singleton that reports whether the device has a connected active network.
 */
package br.com.cyrorel.sgm.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityHelper {

    private static ConnectivityHelper instance;

    private final Context context;

    private ConnectivityHelper(Context context) {
        // Holds the application context, so the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; later calls ignore
     * their context argument.
     */
    public static synchronized ConnectivityHelper getInstance(Context context) {
        if (instance == null)
            instance = new ConnectivityHelper(context);
        return instance;
    }

    public boolean isConectadoInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Having no active network counts as offline, the same as a network that is not connected.
        return info != null && info.isConnected();
    }
}
