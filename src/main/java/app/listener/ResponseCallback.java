/*
 * Single-method callback that hands back a result of any type as an Object.
 */
package app.listener;

public interface ResponseCallback {
    void onResponse(Object result);
}
