package com.bravilin.shadowsocksr;

import android.app.Application;

import com.bravilin.shadowsocksr.control.ServiceController;

import app.connect.DeviceUtils;
import app.control.ConnectionState;

/** The application: the one context that the app's holders and preferences use. */
public class SpddeyVpnApplication extends Application {

    /**
     * Set only in onCreate; getInstance and Notifier read it, so both see null if they run before
     * the application is created.
     */
    public static SpddeyVpnApplication instance;

    public static SpddeyVpnApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Finds whether the app came from the Play Store, which every report tells the backend. */
    public void prepare() {
        DeviceUtils.getInstance().checkGooglePlayInstall(this);
    }

    /** Takes the connected flag from the VPN service's own state. */
    public void resetState() {
        ServiceController.connected = ConnectionState.isConnected();
    }

    /** After the VPN service died, nothing is connected any more. */
    public void crashRecovery() {
        // Both flags are cleared so neither ConnectionState nor the controller still reports a
        // tunnel.
        ConnectionState.connected = false;
        ServiceController.connected = false;
    }
}
