/*
 * A subcategory read from JSON, whose children become CountryServer entries grouped by country. A
 * missing children key makes getJSONArray throw; the exception is caught and leaves items null, as
 * an empty array does.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubCategory {
    public SubCategory(JSONObject obj) {
        try {
            if (obj.has("cat_name")) {
                name = obj.getString("cat_name");
            }
            if (obj.has("cat_icon")) {
                icon = obj.getString("cat_icon");
            }
            JSONArray ja = obj.getJSONArray("children");
            if (ja != null && ja.length() > 0) {
                ArrayList<CountryServer> temp = new ArrayList<CountryServer>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject temObj = ja.getJSONObject(i);
                    CountryServer countryServer = new CountryServer(temObj, icon);
                    temp.add(countryServer);
                }
                //按国家重新排序
                items = new ArrayList<CountryServer>();
                // Countries are collected in first-seen order, then entries are gathered country
                // by country, keeping their original order within each. For example, US, DE, US,
                // FR becomes US, US, DE, FR.
                ArrayList<String> countryTemp = new ArrayList<String>();
                for (CountryServer country : temp) {
                    if (!countryTemp.contains(country.country)) {
                        countryTemp.add(country.country);
                    }
                }
                for (String tag : countryTemp) {
                    for (CountryServer country : temp) {
                        if (tag.equals(country.country)) {
                            items.add(country);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String name;
    public String icon;

    /**
     * As in ServerCategory, this null initializer runs before the constructor body, so it does not
     * clear the list built there.
     */
    public ArrayList<CountryServer> items = null;
}
