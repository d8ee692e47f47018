/*
 * Holds one proxy profile that is set field by field. Only host, port and password have getters
 * here; the other fields have setters alone.
 */
package com.bravilin.shadowsocksr.config;

/** The profile handed to the VPN service as JSON: its field names are that protocol. */
public class ProxyConfig {
    private String host = "";
    /**
     * Zero until it is set.
     */
    private int port;
    private String password = "";
    private String method = "";
    /**
     * Defaults to "all", while the other strings start empty rather than null.
     */
    private String proxyScope = "all";
    /**
     * All three flags start false.
     */
    private boolean enabled;
    private boolean proxyApps;
    private boolean bypassApps;
    private String proxyAppList = "";

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setProxyScope(String proxyScope) {
        this.proxyScope = proxyScope;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setProxyApps(boolean proxyApps) {
        this.proxyApps = proxyApps;
    }

    public void setBypassApps(boolean bypassApps) {
        this.bypassApps = bypassApps;
    }

    public void setProxyAppList(String proxyAppList) {
        this.proxyAppList = proxyAppList;
    }
}
