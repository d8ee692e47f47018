/*
 * Broadcast receiver that, for the action "co.DataReceiver", passes the transmit and receive byte
 * totals and a download-speed string from the intent's extras to ServiceController.reportTraffic.
 * Other actions, absent extras, or a missing total are ignored.
 */
package co.ixranix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bravilin.shadowsocksr.control.ServiceController;

/**
 * @function: 数据接收器
 */
public class DataReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("co.DataReceiver".equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("tx_total") && bundle.containsKey("rx_total")) {
                    long txBytes = bundle.getLong("tx_total");
                    long rxBytes = bundle.getLong("rx_total");
                    // The speed is not required; getString returns null when it is absent, and
                    // that null is passed on.
                    String sDownloadSpeed = bundle.getString("rx_speed");
                    ServiceController.reportTraffic(txBytes, rxBytes, sDownloadSpeed);
                }
            }
        }
    }
}
