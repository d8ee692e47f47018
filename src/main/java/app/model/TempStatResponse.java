package app.model;

/** The backend's reply to a statistics post. */
public class TempStatResponse {
    /**
     * This holds 0 until assigned, as any int field does.
     */
    public int status;
}
