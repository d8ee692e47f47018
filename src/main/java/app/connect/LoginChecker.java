/*
 * Checks for a network before an action. ensureNetwork returns true when DeviceUtils reports a
 * network; otherwise it shows a ConfirmDialog whose callbacks do nothing and returns false, so the
 * caller must stop on false.
 */
package app.connect;

import android.app.Activity;

import co.belravan.view.dialog.ConfirmDialog;

import app.callback.DialogCallback;

public class LoginChecker {

    private static LoginChecker instance;

    private LoginChecker() {
    }

    public static LoginChecker getInstance() {
        if (instance == null) {
            instance = new LoginChecker();
        }
        return instance;
    }

    public boolean ensureNetwork(final Activity activity) {
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            new ConfirmDialog(activity, 8, new DialogCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {

                }
            }).show();
            return false;
        }
        return true;
    }
}
