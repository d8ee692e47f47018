/*
 * Fetches the message list on a new thread and turns each element of the reply's data array into a
 * NoticeItem. It then hands the list to HomePage on the UI thread to set the red dot.
 */
package app.connect;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.Logger;
import app.ask.HomePage;
import app.config.AppConfig;
import app.model.NoticeItem;
import app.report.HttpRequester;

/** Fetches the backend's messages; any message shows the red dot on the home screen. */
public class MessageManager {
    private static final MessageManager instance = new MessageManager();

    public static MessageManager getInstance() {
        return instance;
    }

    public void fetchMessages(final Activity activity) {
        new Thread(() -> {
            String reply = HttpRequester.getInstance().sendCallback(AppConfig.getInstance().getMessageUrl(), activity);
            // The list exists before parsing, so a failed or partial parse still reaches the home
            // screen. Items read before a failing element are kept, and an unreadable reply gives
            // an empty list.
            final List<NoticeItem> messages = new ArrayList<>();
            try {
                JSONArray data = new JSONObject(reply).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    NoticeItem item = new NoticeItem();
                    item.parseFromJson(data.getJSONObject(i));
                    messages.add(item);
                }
            } catch (Exception e) {
                Logger.debug("no messages: " + reply);
            }
            activity.runOnUiThread(() -> HomePage.getInstance().updateRedDot(messages));
        }).start();
    }
}
