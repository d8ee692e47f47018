/*
 * Calls the channel URL from AppConfig through HttpRequester on a new background thread. The reply
 * is then parsed as JSON on the given Activity's UI thread and reported through ChannelCallback.
 */
package service.api;

import android.app.Activity;

import org.json.JSONObject;

import app.config.AppConfig;
import app.report.HttpRequester;
import service.callback.ChannelCallback;
import service.model.ChannelInfo;

/** Asks the backend which install channel this device came from; answers on the UI thread. */
public class ChannelManager {
    private static final ChannelManager instance = new ChannelManager();

    public static ChannelManager getInstance() {
        return instance;
    }

    public void requestChannel(final Activity activity, final ChannelCallback callback) {
        new Thread(() -> {
            String reply = HttpRequester.getInstance().sendCallback(AppConfig.getInstance().getChannelUrl(), activity);
            activity.runOnUiThread(() -> {
                try {
                    JSONObject json = new JSONObject(reply);
                    int status = json.getInt("status");
                    // Only status 1 counts as success; any other status goes to onError with the
                    // msg field, or an empty string if msg is absent.
                    if (status != 1) {
                        callback.onError(status, json.optString("msg"));
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    // is_vip must be exactly 1 for the channel to count as VIP; an absent field
                    // reads as 0.
                    callback.onSuccess(status, new ChannelInfo(data.optString("channel"), data.optInt("is_vip") == 1));
                } catch (Exception e) {
                    callback.onError(-1, "no channel: " + reply);
                }
            });
        }).start();
    }
}
