package app.callback;

/**
 * Told how a purchase ended: the order and its token when paid, or the failure code.
 */
public interface PayCallback {
    void onPaySuccess(String orderId, String purchaseToken);

    void onPayFailed(int code);
}
