package app.callback;

/**
 * Called once when an ad finishes loading and again when it closes.
 */
public interface DialogCallback {
    void onAdLoaded();

    void onAdClosed();
}
