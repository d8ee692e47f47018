package sdk.events.model;

import org.json.JSONObject;

/** Stand-in for ironSource's event record: an event id and its data. */
public class EventMessage {
    private final int id;
    private final JSONObject data;

    public EventMessage(int id, JSONObject data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public JSONObject getData() {
        return data;
    }
}
