/*
 * A broadcast receiver, registered on the application context between startWatch and stopWatch,
 * reads the active network on each connectivity broadcast and passes the result to two optional
 * listeners. The disconnected flag carries state across broadcasts, so a reconnect can be told
 * apart from a switch between networks. The watching flag keeps registering and unregistering
 * paired when either call is repeated.
 */
package com.rmyxw.zr.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches connectivity while started and tells its listeners whether the device is now on Wi-Fi,
 * on a mobile network or offline, and when it is back online after being offline.
 */
public class NetWatchdog {

    public interface NetChangeListener {
        void onWifiConnected();

        void onMobileConnected();

        void onNetDisconnected();
    }

    public interface NetStateListener {
        /** Online after a change; mobile is true on a mobile network. */
        void onNetStateChanged(boolean mobile);

        /** Online again after being offline. */
        void onNetReconnected();
    }

    private final Context context;
    private NetChangeListener netChangeListener;
    private NetStateListener netStateListener;
    private boolean watching;
    /**
     * Set by any offline broadcast and cleared by any online one; it starts false, so the first
     * online broadcast is not reported as a reconnect.
     */
    private boolean disconnected;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Uses the stored application context rather than the one passed in; the intent's
            // contents are not read.
            NetworkInfo info = activeNetwork(context);
            if (info == null || !info.isConnected()) {
                disconnected = true;
                if (netChangeListener != null) {
                    netChangeListener.onNetDisconnected();
                }
                return;
            }
            // Any connected type other than TYPE_MOBILE is reported through onWifiConnected.
            boolean mobile = info.getType() == ConnectivityManager.TYPE_MOBILE;
            if (netChangeListener != null) {
                if (mobile) {
                    netChangeListener.onMobileConnected();
                } else {
                    netChangeListener.onWifiConnected();
                }
            }
            if (netStateListener != null) {
                netStateListener.onNetStateChanged(mobile);
                // Example: offline, then Wi-Fi gives onWifiConnected, onNetStateChanged(false),
                // then onNetReconnected. Without a state listener the flag is still cleared below,
                // so that reconnect is never reported.
                if (disconnected) {
                    netStateListener.onNetReconnected();
                }
            }
            disconnected = false;
        }
    };

    public NetWatchdog(Context context) {
        this.context = context.getApplicationContext();
    }

    public static boolean isNetConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public void setNetChangeListener(NetChangeListener listener) {
        netChangeListener = listener;
    }

    public void setNetStateListener(NetStateListener listener) {
        netStateListener = listener;
    }

    public void startWatch() {
        if (!watching) {
            watching = true;
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void stopWatch() {
        if (watching) {
            watching = false;
            context.unregisterReceiver(receiver);
        }
    }
}
