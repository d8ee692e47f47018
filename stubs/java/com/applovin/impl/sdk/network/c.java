package com.applovin.impl.sdk.network;

import com.applovin.impl.sdk.n;

import org.json.JSONObject;

import java.util.Map;

/** Stand-in for the AppLovin SDK's request: endpoint, backup, query, method, body and timeout. */
public class c {
    public String url;
    public String backupUrl;
    public Map<String, String> query;
    public String method;
    public JSONObject body;
    public boolean encodeBody;
    public JSONObject emptyResponse;
    public int timeoutMillis;

    public static a a(n sdk) {
        return new a();
    }

    public static class a {
        private final c request = new c();

        public a c(String url) { request.url = url; return this; }
        public a m(String backupUrl) { request.backupUrl = backupUrl; return this; }
        public a d(Map<String, String> query) { request.query = query; return this; }
        public a i(String method) { request.method = method; return this; }
        public a e(JSONObject body) { request.body = body; return this; }
        public a o(boolean encodeBody) { request.encodeBody = encodeBody; return this; }
        public a b(JSONObject emptyResponse) { request.emptyResponse = emptyResponse; return this; }
        public a a(int timeoutMillis) { request.timeoutMillis = timeoutMillis; return this; }
        public c g() { return request; }
    }
}
