/*
 * Single-method callback that receives an int progress value.
 */
package app.callback;

public interface ProgressCallback {
    void onProgress(int progress);
}
