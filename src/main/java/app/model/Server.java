/*
 * One server entry filled by parseFromJson from a JSON object, plus state set later such as
 * selection, the default-server flag and the delay time. When rate is missing or not a number, it
 * falls back to 0.3 for VIP and 0.6 otherwise. Proxy details are read only when is_proxy is 1, and
 * is_full sets the server-free flag unless ignoreFull is true. Errors are logged and keep the
 * fields already set.
 */
package app.model;

import android.content.Context;

import org.json.JSONObject;

import app.Logger;
import app.util.JsonUtils;

public class Server {
    private int id;
    private int isVip;
    private int countryImgId;
    private int signalImgId;
    private int weight;
    private boolean isFull;
    private String host;
    private String countryName;
    private String cityRodeInfo;
    private String state;
    /**
     * Starts as the string "10000"; only setDelayTime changes it, and parseFromJson never touches
     * it.
     */
    private String delayTime = "10000";
    private float rate;
    private boolean isProxy = false;
    /**
     * Proxy fields default to empty strings, so a non-proxy server reports "" rather than null.
     */
    private String proxyHost = "";
    private String proxyPort = "";
    private String proxyPassword = "";
    private boolean isChinaServer = false;
    private boolean isFree = false;
    /**
     * Separate from isFree and isFull: parseFromJson sets this one from is_full, while those two
     * change only through their setters.
     */
    private boolean isServerFree = false;
    private int status;
    private int type;
    private String countryId = "";
    private String channelName = "";
    private boolean selected;
    private boolean defaultServer;

    public void setServerFree(boolean isServerFree) {
        this.isServerFree = isServerFree;
    }

    public String getCityRodeInfo() {
        return cityRodeInfo;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getHost() {
        return host;
    }

    public int getId() {
        return id;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    /**
     * Holds the parsed value or the 0.3/0.6 fallback once parseFromJson reaches the rate step; 0
     * before that.
     */
    public float getRate() {
        return rate;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getWeight() {
        return weight;
    }

    public void setFull(boolean isFull) {
        this.isFull = isFull;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Each call reassigns the parsed fields, with two exceptions: the proxy strings when is_proxy
     * is not 1, and the server-free flag when ignoreFull is true.
     */
    public void parseFromJson(JSONObject json, Context context, boolean ignoreFull) {
        try {
            setId(JsonUtils.getInt(json, "id", 0));
            setCountryName(JsonUtils.getString(json, "country", ""));
            setHost(JsonUtils.getString(json, "host", ""));
            setIsVip(JsonUtils.getInt(json, "is_vip", 0));
            setCityRodeInfo(JsonUtils.getString(json, "name", ""));
            // For example, no rate with is_vip 1 gives 0.3. Rate "abc" with is_vip 0 fails
            // parseFloat and gives 0.6. Rate "0.8" gives 0.8 either way.
            String rate = JsonUtils.getString(json, "rate", "");
            if ("".equals(rate)) {
                if (getIsVip() == 1) {
                    setRate(0.3f);
                } else {
                    setRate(0.6f);
                }
            } else {
                try {
                    setRate(Float.parseFloat(rate));
                } catch (Exception e) {
                    if (getIsVip() == 1) {
                        setRate(0.3f);
                    } else {
                        setRate(0.6f);
                    }
                }
            }
            setWeight(JsonUtils.getInt(json, "weight", 0));
            setArea(JsonUtils.getString(json, "area", ""));
            int isProxy = JsonUtils.getInt(json, "is_proxy", 0);
            setProxy(isProxy == 1);
            // With is_proxy 0 the proxy fields keep what they held, which is empty strings for a
            // new object.
            if (isProxy == 1) {
                setProxyHost(JsonUtils.getString(json, "proxy_host", ""));
                setProxyPassword(JsonUtils.getString(json, "proxy_password", ""));
                setProxyPort(JsonUtils.getString(json, "proxy_port", ""));
            }
            setChinaServer(JsonUtils.getInt(json, "china_server", 0) == 1);
            // status, type, countryId and channelName are assigned directly; this class has no
            // setters for them.
            status = JsonUtils.getInt(json, "status", 0);
            type = JsonUtils.getInt(json, "type", 0);
            countryId = JsonUtils.getString(json, "country_id", "");
            channelName = JsonUtils.getString(json, "channel_name", "");
            // When ignoreFull is true, is_full is skipped entirely, so isServerFree keeps its
            // previous value.
            if (!ignoreFull) {
                setServerFree(JsonUtils.getInt(json, "is_full", 0) == 1);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public String getDelayTime() {
        return delayTime;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public boolean isChinaServer() {
        return isChinaServer;
    }

    public boolean isProxy() {
        return isProxy;
    }

    public boolean isServerFree() {
        return isServerFree;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setArea(String area) {

    }

    public void setChinaServer(boolean chinaServer) {
        isChinaServer = chinaServer;
    }

    public void setCityRodeInfo(String cityRodeInfo) {
        this.cityRodeInfo = cityRodeInfo;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public void setProxy(boolean proxy) {
        isProxy = proxy;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    /**
     * Boolean view of isVip: only the value 1 counts as VIP.
     */
    public boolean isVip() {
        return isVip == 1;
    }

    public int getStatus() {
        return status;
    }

    /** 0 is a free server, any other type a premium one. */
    public int getType() {
        return type;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * Starts false and changes only through setSelected; parseFromJson never touches it.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Set on the copy made for a server picked on a category list. */
    public void setDefaultServer(boolean defaultServer) {
        this.defaultServer = defaultServer;
    }

    public boolean isDefaultServer() {
        return defaultServer;
    }

    /**
     * Prints under the label Channel and includes delayTime, but not the proxy, rate or status
     * fields.
     */
    @Override
    public String toString() {
        return "Channel{" +
                "id=" + id +
                ", isVip=" + isVip +
                ", countryImgId=" + countryImgId +
                ", countryName='" + countryName + '\'' +
                ", cityRodeInfo='" + cityRodeInfo + '\'' +
                ", host='" + host + '\'' +
                ", state='" + state + '\'' +
                ", signalImgId=" + signalImgId +
                ", delayTime='" + delayTime + '\'' +
                '}';
    }
}
