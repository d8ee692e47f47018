/*
 * Holds ad and page settings read from a server JSON object. parseFromJson copies only the keys
 * that are present, so a field keeps its previous value when its key is missing. Flag keys are
 * ints where 1 means true and any other number means false. A parse error stops the remaining
 * keys, keeps the fields already set and logs the error.
 */
package app.model;

import org.json.JSONObject;

import app.Logger;
import app.util.JsonUtils;

public class AdConfig {
    private String lastVersion;
    /**
     * These time-like ints are copied as received; this class neither converts nor checks their
     * units.
     */
    private int userInitTime;
    private int allVideoTime;
    private int surplusThresholdTime;
    private int lastShowAdTime;
    private int noLoadedTime;
    private int sendDataTime;
    private int recommendServerType;
    /**
     * Sort strings are stored exactly as received; nothing here splits or validates them.
     */
    private String fullPlaySort;
    private String videoPlaySort;
    /**
     * pingShow and sendSpeedy start false explicitly. The other fields take Java defaults of 0,
     * false or null until a key sets them.
     */
    private boolean pingShow = false;
    private boolean pushOfferPageShow;
    /**
     * Kept as a string, not turned into a flag like the int-valued switches below.
     */
    private String adOpen;
    private boolean questionnairePageShow;
    private boolean ratingPageShow;
    private int lastShowRatingPageTime;
    private boolean sendSpeedy = false;
    /**
     * Filled from video_times, whose JsonUtils fallback argument is -1 rather than the 0 used for
     * the earlier time keys.
     */
    private int videoTimes;

    public void setNoLoadedTime(int noLoadedTime) {
        this.noLoadedTime = noLoadedTime;
    }

    public void setPingShow(boolean pingShow) {
        this.pingShow = pingShow;
    }

    public void setPushOfferPageShow(boolean pushOfferPageShow) {
        this.pushOfferPageShow = pushOfferPageShow;
    }

    public void setQuestionnairePageShow(boolean questionnairePageShow) {
        this.questionnairePageShow = questionnairePageShow;
    }

    public void setRatingPageShow(boolean ratingPageShow) {
        this.ratingPageShow = ratingPageShow;
    }

    public void setRecommendServerType(int recommendServerType) {
        this.recommendServerType = recommendServerType;
    }

    public void setSendDataTime(int sendDataTime) {
        this.sendDataTime = sendDataTime;
    }

    public void setSendSpeedy(boolean sendSpeedy) {
        this.sendSpeedy = sendSpeedy;
    }

    public void setSurplusThresholdTime(int surplusThresholdTime) {
        this.surplusThresholdTime = surplusThresholdTime;
    }

    public void setUserInitTime(int userInitTime) {
        this.userInitTime = userInitTime;
    }

    public void setVideoPlaySort(String videoPlaySort) {
        this.videoPlaySort = videoPlaySort;
    }

    /**
     * One try covers every key, checked in a fixed order. For example, a send_speedy that cannot
     * be read as a number throws in json.getInt, is logged, and leaves show_fb and every later key
     * unread.
     */
    public void parseFromJson(JSONObject json) {
        try {
            if (json.has("user_init_time"))
                setUserInitTime(JsonUtils.getInt(json, "user_init_time", 0));
            if (json.has("all_video_time"))
                setAllVideoTime(JsonUtils.getInt(json, "all_video_time", 0));
            if (json.has("surplus_threshold_time"))
                setSurplusThresholdTime(JsonUtils.getInt(json, "surplus_threshold_time", 0));
            if (json.has("no_loaded_time"))
                setNoLoadedTime(JsonUtils.getInt(json, "no_loaded_time", 0));
            if (json.has("last_show_ad_time"))
                setLastShowAdTime(JsonUtils.getInt(json, "last_show_ad_time", 0));
            if (json.has("full_play_sort"))
                setFullPlaySort(JsonUtils.getString(json, "full_play_sort", ""));
            if (json.has("video_play_sort"))
                setVideoPlaySort(JsonUtils.getString(json, "video_play_sort", ""));
            if (json.has("native_play_sort"))
                setNativePlaySort(JsonUtils.getString(json, "native_play_sort", ""));
            if (json.has("ad_open")) {
                setAdOpen(JsonUtils.getString(json, "ad_open", ""));
            }
            if (json.has("last_version")) {
                setLastVersion(JsonUtils.getString(json, "last_version", ""));
            }
            if (json.has("video_times")) {
                setVideoTimes(JsonUtils.getInt(json, "video_times", -1));
            }
            if (json.has("send_data_time")) {
                setSendDataTime(JsonUtils.getInt(json, "send_data_time", -1));
            }
            if (json.has("connect_google_wait_time")) {
                setConnectGoogleWaitTime(JsonUtils.getInt(json, "connect_google_wait_time", -1));
            }
            if (json.has("recommend_server_type")) {
                setRecommendServerType(JsonUtils.getInt(json, "recommend_server_type", -1));
            }
            // These flags use json.getInt directly instead of JsonUtils. send_speedy 1 gives true;
            // 0 or 2 gives false.
            if (json.has("send_speedy")) {
                setSendSpeedy(json.getInt("send_speedy") == 1);
            }
            if (json.has("show_fb")) {
                setShowFb(json.getInt("show_fb") == 1);
            }
            if (json.has("server_free")) {
                setServerFree(json.getInt("server_free") == 1);
            }
            if (json.has("download_page")) {
                setDownloadPage(json.getInt("download_page") == 1);
            }
            if (json.has("ping_show")) {
                setPingShow(json.getInt("ping_show") == 1);
            }
            if (json.has("rating_page_show")) {
                setRatingPageShow(json.getInt("rating_page_show") == 1);
            }
            if (json.has("questionnaire_page_show")) {
                setQuestionnairePageShow(json.getInt("questionnaire_page_show") == 1);
            }
            if (json.has("push_offer_page_show")) {
                setPushOfferPageShow(json.getInt("push_offer_page_show") == 1);
            }
            // Stored as the raw int, unlike the flags above.
            if (json.has("last_show_rating_page_time")) {
                setLastShowRatingPageTime(json.getInt("last_show_rating_page_time"));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Null until an ad_open key has been parsed.
     */
    public String getAdOpen() {
        return adOpen;
    }

    public int getAllVideoTime() {
        return allVideoTime;
    }

    public String getFullPlaySort() {
        return fullPlaySort;
    }

    public int getLastShowAdTime() {
        return lastShowAdTime;
    }

    public int getLastShowRatingPageTime() {
        return lastShowRatingPageTime;
    }

    /**
     * Null until a last_version key has been parsed.
     */
    public String getLastVersion() {
        return lastVersion;
    }

    public int getNoLoadedTime() {
        return noLoadedTime;
    }

    public int getRecommendServerType() {
        return recommendServerType;
    }

    public int getSendDataTime() {
        return sendDataTime;
    }

    public int getSurplusThresholdTime() {
        return surplusThresholdTime;
    }

    public int getUserInitTime() {
        return userInitTime;
    }

    public String getVideoPlaySort() {
        return videoPlaySort;
    }

    /**
     * False until a ping_show of 1 is parsed.
     */
    public boolean isPingShow() {
        return pingShow;
    }

    public boolean isPushOfferPageShow() {
        return pushOfferPageShow;
    }

    public boolean isQuestionnairePageShow() {
        return questionnairePageShow;
    }

    public boolean isRatingPageShow() {
        return ratingPageShow;
    }

    public boolean isSendSpeedy() {
        return sendSpeedy;
    }

    public void setAdOpen(String adOpen) {
        this.adOpen = adOpen;
    }

    public void setAllVideoTime(int allVideoTime) {
        this.allVideoTime = allVideoTime;
    }

    public void setConnectGoogleWaitTime(int connectGoogleWaitTime) {
    }

    public void setDownloadPage(boolean downloadPage) {
    }

    public void setFullPlaySort(String fullPlaySort) {
        this.fullPlaySort = fullPlaySort;
    }

    public void setLastShowAdTime(int lastShowAdTime) {
        this.lastShowAdTime = lastShowAdTime;
    }

    public void setLastShowRatingPageTime(int lastShowRatingPageTime) {
        this.lastShowRatingPageTime = lastShowRatingPageTime;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setNativePlaySort(String nativePlaySort) {
    }

    public void setServerFree(boolean serverFree) {
    }

    public void setShowFb(boolean showFb) {
    }

    public void setVideoTimes(int videoTimes) {
        this.videoTimes = videoTimes;
    }

    /**
     * 0 until video_times is parsed, since the field has no initializer.
     */
    public int getVideoTimes() {
        return videoTimes;
    }
}
