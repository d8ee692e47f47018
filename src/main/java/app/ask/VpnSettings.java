package app.ask;

/** Where the user's last server choice came from, and its host. */
public class VpnSettings {
    private static final VpnSettings instance = new VpnSettings();

    public static String selectSource = "";
    public static String selectedHost = "";

    public static VpnSettings getInstance() {
        return instance;
    }
}
