/*
 * Receives transmit and receive rates together with cumulative byte totals.
 */
package app.callback;

public interface TrafficListener {
    void onTrafficUpdate(long txRate, long rxRate, long txTotal, long rxTotal);
}
