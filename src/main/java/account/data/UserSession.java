package account.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravilin.shadowsocksr.SpddeyVpnApplication;

import account.model.UserInfo;

/** The user id kept on the device after a purchase. */
public class UserSession {
    private static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return SpddeyVpnApplication.instance.getSharedPreferences("user_session_file", Context.MODE_PRIVATE);
    }

    public void saveUserId(String userId) {
        // commit writes synchronously, blocking the calling thread until the preference file is
        // written.
        prefs().edit().putString("user_id_key", userId).commit();
    }

    /** Null when no user id was saved. */
    public UserInfo getSavedUser() {
        // An empty saved id counts the same as no saved id.
        String id = prefs().getString("user_id_key", "");
        // Only the id is restored: email is empty and vip false until set elsewhere.
        return "".equals(id) ? null : new UserInfo(id, "", false);
    }
}
