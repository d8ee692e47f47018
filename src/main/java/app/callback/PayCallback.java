package app.callback;

/**
 * Receives either a signed payload with its sign type, or a numeric code.
 */
public interface PayCallback {
    void onEvent(String sign, String signType);

    void onCode(int code);
}
