/*
 * A notice record that parseFromJson fills through JsonUtils, with defaults of 0 or an empty
 * string for all five fields. A failure is logged and keeps the fields already set.
 */
package app.model;

import org.json.JSONObject;

import app.Logger;
import app.util.JsonUtils;

public class NoticeItem {
    /**
     * Fields are package-private, so other app.model classes can read them without the getters.
     */
    int status;
    int id;
    String title;
    String content;
    /**
     * add_time is kept as the string received; nothing here parses it as a date.
     */
    String addTime;

    public void parseFromJson(JSONObject json) {
        try {
            setId(JsonUtils.getInt(json, "id", 0));
            setTitle(JsonUtils.getString(json, "title", ""));
            setContent(JsonUtils.getString(json, "content", ""));
            setStatus(JsonUtils.getInt(json, "status", 0));
            setAddTime(JsonUtils.getString(json, "add_time", ""));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public String getAddTime() {
        return addTime;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
