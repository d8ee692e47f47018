package app;

import account.model.UserInfo;
import service.model.ChannelInfo;

/** Session state shared by the screens and managers. */
public class AppConfig {
    // proxy credentials and the user's region, from the server list reply
    public static String serverPort = "";
    /**
     * Plain static fields with no volatile or locking, so they give no visibility guarantee across
     * threads.
     */
    public static String password = "";
    public static String encryptMethod = "";
    public static String area = "";
    public static String country = "";

    /**
     * Both start null and stay null until assigned, so readers must handle null.
     */
    public static UserInfo currentUser;
    public static ChannelInfo channelInfo;
    public static int channelState;
    public static int subscribed;
    public static int vipState;
    public static String sessionId = "";

    public static boolean autoSelect;
    public static boolean needsRefresh;
    public static boolean pinging;
    public static boolean smartSelected;
    public static boolean firstClick;
    public static boolean newUser;
    public static boolean firstConnect;
    public static boolean pingChecked;
    public static boolean serviceLimited;
}
