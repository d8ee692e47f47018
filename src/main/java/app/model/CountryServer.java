/*
 * One host entry under a subcategory, filled from the JSON keys that are present. A missing key
 * leaves its field null or 0, and selected starts false.
 */
package app.model;

import org.json.JSONObject;

public class CountryServer {
    public String host;
    public String country;
    /**
     * The raw int from is_vip, not turned into a boolean.
     */
    public int isVip;
    public String catName;
    public boolean selected;

    public CountryServer(JSONObject obj, String catIcon) {
        try {
            if (obj.has("host")) {
                host = obj.getString("host");
            }
            if (obj.has("country")) {
                country = obj.getString("country");
            }
            if (obj.has("is_vip")) {
                isVip = obj.getInt("is_vip");
            }
            if (obj.has("cat_name")) {
                catName = obj.getString("cat_name");
            }
            selected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
