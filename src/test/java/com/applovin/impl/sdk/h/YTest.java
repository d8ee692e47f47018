/*
 * Subclasses y with a report that writes event and cuid fields, then reads the key order of the
 * JSON body that q() returns. Common fields must come first and the subclass fields last, so the
 * subclass's cuid value is the one that stays. With settings b.F2 and b.H2 turned off,
 * compass_random_token must be absent.
 */
package com.applovin.impl.sdk.h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.applovin.impl.sdk.d.b;
import com.applovin.impl.sdk.n;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YTest {

    /**
     * Its n writes cuid again, so the test can see whose value survives.
     */
    static class Report extends y {
        Report(n sdk) {
            super("report", sdk);
        }

        protected String l() {
            return "report";
        }

        protected void n(JSONObject body) {
            try {
                body.put("event", "click");
                body.put("cuid", "from the subclass");
            } catch (Exception e) {
                // JSONObject.put declares JSONException, which n cannot throw, so it is wrapped
                // unchecked.
                throw new RuntimeException(e);
            }
        }

        protected int p() {
            return 1000;
        }
    }

    @Test
    public void buildsCommonFieldsThenTheSubclassFieldsLast() throws Exception {
        n sdk = new n("user-7");
        JSONObject body = new Report(sdk).q();
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = body.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        // Android's JSONObject keeps keys in insertion order, and re-putting cuid keeps its first
        // place while replacing its value; so cuid leads while event, written last, ends the list.
        assertEquals(List.of("cuid", "compass_random_token", "applovin_random_token", "event"), keys);
        assertEquals("from the subclass", body.getString("cuid"));
        assertEquals(sdk.J0(), body.getString("applovin_random_token"));

        sdk.set(b.F2, false);
        sdk.set(b.H2, false);
        // With an empty id, the subclass's cuid is still present.
        JSONObject without = new Report(new n("")).q();
        assertEquals("from the subclass", without.getString("cuid"));
        assertFalse(new Report(sdk).q().has("compass_random_token"));
    }
}
