/*
 * Displays the text as a short Toast built on the application context
 * SpddeyVpnApplication.instance rather than on an Activity.
 */
package com.bravilin.shadowsocksr.notify;

import android.widget.Toast;

import com.bravilin.shadowsocksr.SpddeyVpnApplication;

/** Shows a short message to the user. */
public class Notifier {
    public static final Notifier instance = new Notifier();

    public void show(String message) {
        Toast.makeText(SpddeyVpnApplication.instance, message, Toast.LENGTH_SHORT).show();
    }
}
