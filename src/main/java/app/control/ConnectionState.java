/*
 * Holds a process-wide connected flag and a single state listener; markConnected sets the flag and
 * notifies that listener, which setListener must supply first because it is called without a null
 * check.
 */
package app.control;

import app.Logger;
import app.listener.VpnStateListener;

public class ConnectionState {

    public static boolean connected;
    private static VpnStateListener listener;

    public static void markConnected() {
        Logger.log("connected");
        connected = true;
        listener.onConnected();
    }

    public static void setListener(VpnStateListener stateListener) {
        listener = stateListener;
    }

    public static boolean isConnected() {
        return connected;
    }
}
