/*
 * Callbacks for VPN connection states, from connecting through failure and reset.
 */
package app.listener;

public interface VpnStateListener {
    void onConnecting();

    void onConnected();

    void onWaiting();

    void onFailed();

    void disconnect();

    void onError();

    void onReset();
}
