/*
 * Accumulates transmitted and received byte counts in static fields and derives per-second rates
 * no more than once per 1000 ms; formatBytes renders counts for display. The packet loop calls
 * addTraffic then updateRates, and reads the public static rates and totals when updateRates
 * returns true.
 */
package app.stats;

import com.vpn.Booster.unlimited.fast.and.R;

import com.bravilin.shadowsocksr.SpddeyVpnApplication;

import java.text.DecimalFormat;

public final class TrafficMonitor {

    public static final TrafficMonitor instance = new TrafficMonitor();
    private static boolean changed = true; // Start with true to ensure initial update.

    private static long lastUpdateTime;
    public static long rxRate;
    public static long txRate;

    private static long lastTxTotal;
    private static long lastRxTotal;

    public static long txTotal;
    public static long rxTotal;
    private static final String[] units = {"KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB",
            "BB", "NB", "DB", "CB"};
    /**
     * Exactly three significant digits, so 1.4648 prints as 1.46.
     */
    private static final DecimalFormat format = new DecimalFormat("@@@");

    public static final String formatBytes(long bytes) {
        double finalBytes = bytes;
        int unitIndex = -1;
        // Divides by 1024 but moves up a unit only from 1000, e.g. 1,000,000 bytes gives 976.56
        // and prints 977 KB; below 1000 the plain count is shown with the plural resource.
        while (finalBytes >= 1000d) {
            finalBytes /= 1024d;
            unitIndex++;
        }
        return unitIndex < 0 ? bytes + " " +
                SpddeyVpnApplication.instance.getResources().getQuantityString(R.plurals.bytes, (int) bytes)
                : format.format(finalBytes) + " " + units[unitIndex];
    }

    public final void addTraffic(long tx, long rx) {
        // Increase totals and set a flag if any change occurs.
        if (tx != 0) {
            txTotal += tx;
            changed = true;
        }
        if (rx != 0) {
            rxTotal += rx;
            changed = true;
        }
    }

    public final boolean updateRates() {
        long now = System.currentTimeMillis();
        long delta = now - lastUpdateTime;
        // Calls within 1000 ms of the last update return false and leave rates as they are;
        // lastUpdateTime starts at 0, so the first call's delta is the whole current time and its
        // rates come out near zero.
        if (delta >= 1000) {
            if (changed) {
                // If changes occurred, calculate and update rates based on the delta.
                txRate = (txTotal - lastTxTotal) * 1000 / delta;
                rxRate = (rxTotal - lastRxTotal) * 1000 / delta;
                lastTxTotal = txTotal;
                lastRxTotal = rxTotal;
                changed = false;
                lastUpdateTime = now;
                return true;
            } else {
                // If no changes occurred, ensure that the rates are zeroed out.
                boolean hasChanged = false;
                if (txRate != 0) {
                    txRate = 0;
                    hasChanged = true;
                }
                if (rxRate != 0) {
                    rxRate = 0;
                    hasChanged = true;
                }
                lastUpdateTime = now;
                return hasChanged;
            }
        }
        return false;
    }
}
