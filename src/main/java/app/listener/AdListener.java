package app.listener;

/**
 * HomePage's callback for both the ads and the VPN connection: a full-screen ad closed or
 * dismissed, a rewarded video finished or not, and the connection made, failed or ended.
 */
public interface AdListener {
    /**
     * A full-screen ad can end through either onAdClosed or onAdDismissed, so implementations
     * handle both.
     */
    void onAdClosed();

    void onAdDismissed();

    void onVideoSuccess();

    void onVideoUnfinished();

    void disconnect();

    void onConnectFail();

    void onConnectSuccess();
}
