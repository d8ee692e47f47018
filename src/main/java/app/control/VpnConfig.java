/*
 * Lazily created singleton holding the server host, port and key that the VPN thread reads.
 * attachService takes the service's state listener and hands it to ConnectionState, so connect()
 * ends in that listener's onConnected.
 */
package app.control;

import app.listener.VpnStateListener;

import vpn.service.BoosterVpnService;

public class VpnConfig {
    public String server = "";
    public String port = "";
    public String key = "";
    public VpnStateListener stopListener = null;

    private static VpnConfig instance;

    private VpnConfig() {
        // private constructor to prevent instantiation
    }

    public static VpnConfig getInstance() {
        if (instance == null) {
            instance = new VpnConfig();
        }
        return instance;
    }

    public void connect() {
        ConnectionState.markConnected();
    }

    public void attachService(BoosterVpnService boosterVpnService) {
        stopListener = boosterVpnService.getStateListener();
        ConnectionState.setListener(stopListener);
    }
}
