package app.callback;

/**
 * Called when a confirm dialog's action button or its cancel button is tapped.
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
