package app.keys;

/** The names the user reports are posted under. */
public class EventKeys {
    private static final EventKeys instance = new EventKeys();

    public static EventKeys getInstance() {
        return instance;
    }

    public String getServerClickKey() {
        // This is fixed text, and changing it changes the name that server clicks are reported
        // under.
        return "server_click";
    }
}
