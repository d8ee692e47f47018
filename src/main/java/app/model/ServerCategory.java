/*
 * A top-level category read from JSON. cat_name gives the name, and each object in children
 * becomes a SubCategory, in order. children stays null when the key is missing or the array is
 * empty, so callers need a null check as well as a size check.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCategory {
    public ServerCategory(JSONObject obj) {
        try {
            if (obj.has("cat_name")) {
                name = obj.getString("cat_name");
            }
            if (obj.has("children")) {
                JSONArray ja = obj.getJSONArray("children");
                if (ja != null && ja.length() > 0) {
                    children = new ArrayList<SubCategory>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject j = ja.getJSONObject(i);
                        SubCategory sub = new SubCategory(j);
                        children.add(sub);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String name;
    /**
     * Field initializers run before the constructor body, so this null does not overwrite the list
     * built above.
     */
    public ArrayList<SubCategory> children = null;
}
