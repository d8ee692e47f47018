/*
 * Keeps one instance, created lazily under a lock, with two hosts: a base host that every /V1
 * endpoint is built on, and a log host that only the log URL uses.
 */
package app.config;

/**
 * The backend's hosts and the URLs built on them. HostSelector replaces the hosts with the ones
 * that answer first, or with the ones saved from an earlier run.
 */
public class AppConfig {
    private static AppConfig instance;

    public String baseUrl;
    private String baseHost;
    private String logHost;

    private AppConfig() {
        // Defaults go through the setters, so baseUrl starts in step with the base host.
        setBaseHost("http://us2api.speedcheck.example");
        setLogHost("https://us1.logrelay.example");
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void setBaseHost(String host) {
        // Each URL getter reads the host when it is called, so a new host applies to later calls
        // only, and a URL built earlier keeps the old host. For host h, baseUrl becomes h/ and the
        // server list URL becomes h/V1/serverList.
        baseHost = host;
        baseUrl = host + "/";
    }

    public void setLogHost(String host) {
        logHost = host;
    }

    public String getServerListUrl() {
        return baseHost + "/V1/serverList";
    }

    public String getSpeedUploadUrl() {
        return baseHost + "/V1/speedStat";
    }

    public String getFeedbackUrl() {
        return baseHost + "/V1/feedback";
    }

    public String getGradeUrl() {
        return baseHost + "/V1/grade";
    }

    public String getQuestionnaireUrl() {
        return baseHost + "/V1/questionnaire";
    }

    public String getSettingsUrl() {
        return baseHost + "/V1/settings";
    }

    public String getChannelUrl() {
        return baseHost + "/V1/channel";
    }

    public String getUserReportUrl() {
        return baseHost + "/V1/userReport";
    }

    public String getMessageUrl() {
        return baseHost + "/V1/messages";
    }

    public String getPurchaseUrl() {
        return baseHost + "/V1/purchase";
    }

    public String getConnectUrl() {
        return baseHost + "/V1/connect";
    }

    public String getNetStateUrl() {
        return baseHost + "/V1/netState";
    }

    public String getPingUrl() {
        return baseHost + "/V1/ping";
    }

    public String getServerUrl() {
        return logHost + "/api/log";
    }
}
