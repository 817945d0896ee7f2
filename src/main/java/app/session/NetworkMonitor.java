/*
 * Process-wide singleton that records whether the device has an internet-capable network and names
 * its type as "NONE", "VPN", "WIFI", "2G" to "5G" or "UNKNOWN(...)". The state is read once on
 * creation. After registerNetworkCallback, system callbacks query it again whenever a network
 * becomes available and reset it when one is lost. Each update is posted to listeners on the main
 * thread. A newly added listener gets the current state at once, on the caller's thread.
 */
package app.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.security.NetworkSecurityPolicy;
import android.telephony.TelephonyManager;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.AppContext;
import logging.Logger2;
import sdk.threads.ThreadUtils;

public class NetworkMonitor {
    /**
     * Copy-on-write list, so a listener can be added while a notification is looping over the
     * list.
     */
    private final List listeners;
    private final Context context;
    private final ConnectivityManager connectivityManager;
    /**
     * Set once the system callback is registered; nothing in this class clears it, so registration
     * happens at most once.
     */
    private boolean registered;
    private NetworkChangeCallback networkCallback;
    /**
     * Last known state, written by the constructor and the system callbacks and read by the
     * listener notifications.
     */
    private boolean connected;
    private String networkType;

    /**
     * On API 23 and above, a VPN transport is checked before Wi-Fi, so a VPN running over Wi-Fi
     * reports "VPN". Cellular and other transports fall through to the NetworkInfo path below. Any
     * exception becomes "UNKNOWN(message)" and is never thrown.
     */
    private static String resolveNetworkType(ConnectivityManager cm) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network activeNetwork = cm.getActiveNetwork();
                if (activeNetwork == null) {
                    return "NONE";
                }

                NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
                if (capabilities == null) {
                    return "NONE";
                }

                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return "VPN";
                }

                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return "WIFI";
                }

                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                    return "WIFI";
                }
            }

            // Used on older APIs, and on newer ones when the active network is neither VPN nor
            // Wi-Fi.
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                return "NONE";
            }

            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }

            // Cellular subtypes are grouped by generation; for example, an LTE subtype returns
            // "4G".
            switch (activeNetworkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:       // GPRS (2G)
                case TelephonyManager.NETWORK_TYPE_EDGE:       // EDGE (2G)
                case TelephonyManager.NETWORK_TYPE_CDMA:       // CDMA (2G)
                case TelephonyManager.NETWORK_TYPE_1xRTT:      // 1xRTT (2G)
                case TelephonyManager.NETWORK_TYPE_IDEN:       // IDEN (2G)
                case TelephonyManager.NETWORK_TYPE_GSM:        // GSM (2G)
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:       // UMTS (3G)
                case TelephonyManager.NETWORK_TYPE_EVDO_0:     // EVDO_0 (3G)
                case TelephonyManager.NETWORK_TYPE_EVDO_A:     // EVDO_A (3G)
                case TelephonyManager.NETWORK_TYPE_HSDPA:      // HSDPA (3G)
                case TelephonyManager.NETWORK_TYPE_HSUPA:      // HSUPA (3G)
                case TelephonyManager.NETWORK_TYPE_HSPA:       // HSPA (3G)
                case TelephonyManager.NETWORK_TYPE_EVDO_B:     // EVDO_B (3G)
                case TelephonyManager.NETWORK_TYPE_EHRPD:      // EHRPD (3G)
                case TelephonyManager.NETWORK_TYPE_HSPAP:      // HSPA+ (3G)
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:        // LTE (4G)
                case TelephonyManager.NETWORK_TYPE_IWLAN:      // IWLAN (4G)
                case 19:                                       // LTE_CA (4G)
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:         // NR (5G)
                    return "5G";
                // Subtypes without a constant above are matched by name. For example, "WCDMA"
                // gives "3G", while an unlisted name such as "X" gives "UNKNOWN(X)".
                default:
                    String subtypeName = activeNetworkInfo.getSubtypeName();
                    if ("TD-SCDMA".equalsIgnoreCase(subtypeName)) {
                        return "3G";
                    } else if ("WCDMA".equalsIgnoreCase(subtypeName)) {
                        return "3G";
                    } else if ("CDMA2000".equalsIgnoreCase(subtypeName)) {
                        return "3G";
                    } else {
                        return "UNKNOWN(" + subtypeName + ")";
                    }
            }
        } catch (Exception e) {
            return "UNKNOWN(" + e.getMessage() + ")";
        }
    }

    public String getNetworkType() {
        return networkType;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * Available does not imply connected: after onAvailable, connected is taken from the internet
     * check. Listeners are notified on every call, even if nothing changed.
     */
    private void updateNetworkState(boolean available) {
        if (available) {
            this.networkType = resolveNetworkType(this.connectivityManager);
            this.connected = isNetworkConnected(this.connectivityManager);
        } else {
            this.networkType = "NONE";
            this.connected = false;
        }

        if (this.connected) {
            Logger2.info("SFSDK", "The network is available, network type is " + this.networkType + ".");
        } else {
            Logger2.error( "SFSDK", "The network is unavailable.");
        }

        this.notifyListeners();
    }

    /**
     * On API 23 and above this requires the INTERNET capability on the active network. On older
     * APIs the network must be both connected and available.
     */
    private static boolean isNetworkConnected(ConnectivityManager cm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = cm.getActiveNetwork();
            if (activeNetwork == null) {
                return false;
            }
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
            if (capabilities == null) {
                return false;
            }
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        return activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    /**
     * Below API 23 this returns true, because NetworkSecurityPolicy only exists from API 23.
     */
    public static boolean isCleartextTrafficPermitted(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
        }
        return true;
    }

    /**
     * The Runnable reads connected and networkType when it runs, so listeners see the state at
     * that moment rather than at the time of posting.
     */
    private void notifyListeners() {
        if (this.listeners.isEmpty()) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            public void run() {
                Iterator iterator = NetworkMonitor.this.listeners.iterator();

                while (iterator.hasNext()) {
                    NetworkMonitor.NetworkStateListener listener = (NetworkMonitor.NetworkStateListener) iterator.next();
                    listener.onNetworkChanged(NetworkMonitor.this.connected, NetworkMonitor.this.networkType);
                }

            }
        });
    }

    /**
     * The first callback runs right away on the caller's thread; later callbacks arrive on the
     * main thread.
     */
    public void addListener(NetworkMonitor.NetworkStateListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
            listener.onNetworkChanged(this.connected, this.networkType);
        }

    }

    /**
     * On API 24 and above this follows the system's default network. Below that, it listens
     * through a NetworkRequest built with the builder's default settings. Until this is called,
     * the state stays as it was at construction.
     */
    public void registerNetworkCallback() {
        if (this.registered) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.networkCallback = new NetworkChangeCallback();
            this.connectivityManager.registerDefaultNetworkCallback(this.networkCallback);
        } else {
            this.networkCallback = new NetworkChangeCallback();
            NetworkRequest request = new NetworkRequest.Builder().build();
            this.connectivityManager.registerNetworkCallback(request, this.networkCallback);
        }

        this.registered = true;
    }

    /**
     * Private so that instances come only from the holder. Initial state is queried synchronously,
     * using AppContext's context.
     */
    private NetworkMonitor() {
        this.registered = false;
        this.listeners = new CopyOnWriteArrayList();
        this.context = AppContext.getContext();
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.networkType = resolveNetworkType(connectivityManager);
        this.connected = isNetworkConnected(connectivityManager);
    }

    /**
     * The holder class is initialised on the first call, so the monitor is created lazily, and
     * class initialisation makes that creation happen once.
     */
    public static NetworkMonitor getInstance() {
        return NetworkMonitor.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final NetworkMonitor INSTANCE = new NetworkMonitor();

        private InstanceHolder() {
        }
    }

    /**
     * Static, so it reaches the monitor through getInstance instead of holding an outer-class
     * reference.
     */
    private static class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            NetworkMonitor.getInstance().updateNetworkState(true);
        }

        /**
         * The state is reset without a new query, so if another network is still up, the monitor
         * reports NONE until the next onAvailable.
         */
        @Override
        public void onLost(Network network) {
            super.onLost(network);
            NetworkMonitor.getInstance().updateNetworkState(false);
        }
    }

    public interface NetworkStateListener {
        void onNetworkChanged(boolean connected, String networkType);
    }
}
