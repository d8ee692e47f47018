/*
 * Sends a JSON body by HTTP POST and passes the result to a listener supplied by the caller,
 * leaving three pieces to subclasses: the endpoint name in l, a request value in p and extra body
 * fields in n. q builds the body by first adding cuid and the two random tokens, each only when
 * its own check passes, and then calling n so the subclass can add its own fields. o wraps that
 * body in a POST request and queues it.
 */
package com.applovin.impl.sdk.h;

import com.applovin.impl.sdk.utils.JsonUtils;
import com.applovin.impl.sdk.utils.StringUtils;

import org.json.JSONObject;

public abstract class y extends a {
    protected y(String name, com.applovin.impl.sdk.n sdk) {
        super(name, sdk);
    }

    protected abstract String l();

    protected void m(int code) {
        com.applovin.impl.sdk.utils.g_2.e(code, sdk);
    }

    protected abstract void n(JSONObject body);

    void o(JSONObject body, com.applovin.impl.sdk.network.b.c<JSONObject> listener) {
        com.applovin.impl.sdk.network.c request = com.applovin.impl.sdk.network.c.a(sdk)
                .c(com.applovin.impl.sdk.utils.g_2.b(l(), sdk))
                .m(com.applovin.impl.sdk.utils.g_2.l(l(), sdk))
                .d(com.applovin.impl.sdk.utils.g_2.o(sdk))
                .i("POST")
                .e(body)
                .o(sdk.B(com.applovin.impl.sdk.d.b.K3))
                .b(new JSONObject())
                .a(p())
                .g();

        // The anonymous task only relays: both overrides pass their arguments unchanged to
        // listener, so the listener sees exactly the status codes and JSON the task receives.
        u<JSONObject> t = new u<JSONObject>(request, sdk) {
            @Override
            public void a(int statusCode, String description) {
                listener.a(statusCode, description);
            }

            @Override
            public void b(JSONObject json, int statusCode) {
                listener.b(json, statusCode);
            }
        };
        t.m(com.applovin.impl.sdk.d.b.Z);
        t.q(com.applovin.impl.sdk.d.b.f0);
        sdk.q().f(t);
    }

    protected abstract int p();

    protected JSONObject q() {
        JSONObject body = new JSONObject();
        String cuid = sdk.H0();
        // cuid is added only when its check passes and the value is a valid string, so an absent
        // or empty id leaves the key out; the two token keys below have no such value check.
        if (sdk.B(com.applovin.impl.sdk.d.b.F2) && StringUtils.isValidString(cuid)) {
            JsonUtils.putString(body, "cuid", cuid);
        }
        if (sdk.B(com.applovin.impl.sdk.d.b.H2))
            JsonUtils.putString(body, "compass_random_token", sdk.I0());
        if (sdk.B(com.applovin.impl.sdk.d.b.J2))
            JsonUtils.putString(body, "applovin_random_token", sdk.J0());

        n(body);

        return body;
    }
}
