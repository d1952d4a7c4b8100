/*
 * Keeps one process-wide list of network listeners. The first time a listener is added while the
 * SDK's application context is known, it registers a single default-network callback with
 * ConnectivityManager. That callback passes each onAvailable to onConnected and each onLost to
 * onDisconnected, for every listener held at that moment, on the thread the system uses for its
 * callbacks.
 */
package com.lanrato.riversdk.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the SDK's parts when the device's network comes and goes. It follows the default network
 * from the first listener on.
 */
public final class NetworkStateManager {
    private static final String TAG = "NetworkStateManager";
    private static final NetworkStateManager INSTANCE = new NetworkStateManager();

    public interface NetworkStateListener {
        void onConnected();

        void onDisconnected();
    }

    /**
     * Copy-on-write, so the system callback can iterate while addListener runs on another thread.
     * Duplicates are not filtered, so a listener added twice is told twice.
     */
    private final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Read and set only inside register's lock. It turns true only after the callback is
     * registered, so a null context leaves it false and the next addListener tries again.
     */
    private boolean registered;

    private NetworkStateManager() {
    }

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    public void addListener(NetworkStateListener listener) {
        listeners.add(listener);
        register(RiverSDKApplicationProxy.getContext());
    }

    private synchronized void register(Context context) {
        if (registered || context == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                LogHelper.d(TAG, "network available " + network);
                for (NetworkStateListener listener : listeners) {
                    listener.onConnected();
                }
            }

            @Override
            public void onLost(Network network) {
                LogHelper.d(TAG, "network lost " + network);
                for (NetworkStateListener listener : listeners) {
                    listener.onDisconnected();
                }
            }
        });
        registered = true;
    }
}
