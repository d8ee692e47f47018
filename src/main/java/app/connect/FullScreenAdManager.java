/*
 * Chooses and shows full-screen and rewarded video ads across several ad networks, trying them in
 * the priority order from ConnectionTracker's init config. showFullAd first asks canShowAd whether
 * the position is enabled and the cooldown since the last close has passed; showFullAdBySort then
 * walks the order through tryShowFullAd until one network shows. showVideoAd walks the video order
 * through tryShowVideoAd without those checks. Both orders are cached in fields on first use. A
 * per-day click counter in SharedPreferences, kept by recordAdClick and read by isClickAllowed,
 * caps most full-screen networks.
 */
package app.connect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.services.ads.UnityAdsImplementation;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import app.ads.network.AdMobAdManager;
import app.ads.network.AppLovinAdManager;
import app.ads.network.FacebookAdManager;
import app.ads.network.IronSourceAdManager;
import app.ads.network.PangleAdManager;
import app.ads.network.UnityAdsManager;
import app.ads.network.VungleAdManager;
import app.Logger;

public class FullScreenAdManager {
    private static FullScreenAdManager instance;
    /**
     * Empty means not yet read from the config; once filled, the order stays for the life of the
     * singleton, so later config changes are not seen.
     */
    private String videoSortOrder="";
    private String fullSortOrder="";
    private boolean lastShowFacebook =false;
    // Allowed when the position is configured and enough seconds have passed since the last close
    private boolean canShowAd(Context context,int adPosition){
        boolean canShow=false;
        // An empty open list disables full-screen ads at every position.
        String adList=ConnectionTracker.getInstance().getInitConfig(context).getAdOpen();
        if(!"".equals(adList)){
            SharedPreferences preferences=context.getSharedPreferences("full_ad_close",Context.MODE_PRIVATE);
            long lastCloseAdTime=preferences.getLong("ad_close_time",0);
            int closeTime=(int)((System.currentTimeMillis()-lastCloseAdTime)/1000);
            // Positions are matched whole in the comma-separated list, so 1 doesn't match
            // "10,11". A missing close time (0) makes the elapsed time seconds since the epoch,
            // which passes any interval. Example: closed 90 s ago with interval 60 gives
            // 90 >= 60, so the ad can show.
            if(Arrays.asList(adList.split("\\s*,\\s*")).contains(String.valueOf(adPosition))&&closeTime
                    >=ConnectionTracker.getInstance().getInitConfig(context).getLastShowAdTime()){
                canShow=true;
            }
        }
        if (canShow){
            Logger.log("Full位置:<"+adPosition+">可以展示");
        }else {
            Logger.log("Full位置:<"+adPosition+">不展示");
        }

        return canShow;
    }
    private FullScreenAdManager(){

    }

    public static FullScreenAdManager getInstance() {
        if(instance==null){
            instance=new FullScreenAdManager();
        }
        return instance;
    }
    /**
     * Returns true as soon as a show call is made for the named network; an unknown name or a
     * network that isn't ready logs and gives false. As called here the ad-type codes differ:
     * Facebook, Vungle, AppLovin and Pangle use 2 for full-screen, while AdMob and IronSource use
     * 1.
     */
    private boolean tryShowFullAd(String adName, final Activity context, int position) {
        // Every network except unity must also be under the daily click cap, checked under an
        // empty network name.
        if (adName.equals("facebook")&& FacebookAdManager.getInstance().isReady(2)&&
                isClickAllowed(context,"")){
            FacebookAdManager.getInstance().showFullAd(context,position);
            return true;
        }else if (adName.equals("unity")&& UnityAdsImplementation.isReady("video")){
            // Unity's full-screen ad uses the "video" placement, whose completion UnityAdsManager
            // does not report as a reward.
            UnityAdsImplementation.show(context,"video");
            return true;
        }else if (adName.equals("admob")&& AdMobAdManager.getInstance().isReady(1)&&
                isClickAllowed(context,"")){
            AdMobAdManager.getInstance().showFullAd(context,position);
            return true;
        }else if (adName.equals("ironsource")&& IronSourceAdManager.getInstance().isReady(1)
                &&isClickAllowed(context,"")){
            IronSourceAdManager.getInstance().showInterstitial();
            return true;
        }else if (adName.equals("vungle")&& VungleAdManager.getInstance().isReady(2)&&
                isClickAllowed(context,"")){
            VungleAdManager.getInstance().showFullAd();
            return true;
        }else if (adName.equals("applovin")&& AppLovinAdManager.getInstance().isReady(2)&&
                isClickAllowed(context,"")){
            AppLovinAdManager.getInstance().showFullAd();
            return true;
        }else if (adName.equals("pangle")&&PangleAdManager.getInstance().isReady(2)&&isClickAllowed(context,"")){
            PangleAdManager.getInstance().showFullAd(context);
            return true;
        }
        Logger.log("AdShowFail "+adName);
        return false;
    }
    private boolean tryShowVideoAd(String adName, Activity context){
        if (adName.equals("admob")&&AdMobAdManager.getInstance().isReady(2)){
            AdMobAdManager.getInstance().showVideoAd(context);
            return true;
        }else if(adName.equals("unity")&&UnityAdsImplementation.isReady()){
            Logger.log("播放广告UnityAds1");
            if (UnityAdsImplementation.isReady("rewardedVideo")){
                UnityAdsImplementation.show(context,"rewardedVideo");
                return true;
            }
        }else if (adName.equals("ironsource")&&IronSourceAdManager.getInstance().isReady(2)){
            IronSourceAdManager.getInstance().showRewardedVideo(context,0);
            return true;
        }else if (adName.equals("vungle")&& VungleAdManager.getInstance().isReady(1)){
            VungleAdManager.getInstance().showVideoAd();
            return true;
        }else if (adName.equals("applovin")&&AppLovinAdManager.getInstance().isReady(1)){
            AppLovinAdManager.getInstance().showVideoAd();
            return true;
        }else if (adName.equals("pangle")&&PangleAdManager.getInstance().isReady(1)){
            PangleAdManager.getInstance().showVideoAd(context);
            return true;
        }
        Logger.log("VideoShowFail "+adName);
        return false;
    }
    private void showFullAdBySort(Activity mContext,int position){
        if ("".equals(fullSortOrder)){
            fullSortOrder=ConnectionTracker.getInstance().getInitConfig(mContext).getFullPlaySort();
            // A null or empty config order falls back to admob alone.
            if (fullSortOrder==null||"".equals(fullSortOrder)){
                fullSortOrder="admob";
            }
        }
        Logger.debug("fullSort = "+fullSortOrder+" lastShowFb = "+ lastShowFacebook +" lastShowFb = "+ lastShowFacebook);
        // Names are split on commas without trimming, so a space in the config stops a name from
        // matching. Example: "facebook,admob" tries facebook and, if it is not ready or over the
        // cap, admob; the loop stops at the first success.
        if (fullSortOrder.contains(",")){
            String[] sorts=fullSortOrder.split(",");
            for (int i = 0; i <sorts.length ; i++) {
                String name=sorts[i];
                if (tryShowFullAd(name,mContext,position)){
                    Logger.log("AdShowSuccess "+name);
                    break;
                }
            }
        }else {
            tryShowFullAd(fullSortOrder,mContext,position);
        }
    }
    public void showVideoAd(Activity mContext){
        if ("".equals(videoSortOrder)){
            videoSortOrder=ConnectionTracker.getInstance().getInitConfig(mContext).getVideoPlaySort();
            if (videoSortOrder==null||"".equals(videoSortOrder)){
                // Default order when the config gives none; this path applies no cooldown or click
                // cap.
                videoSortOrder="admob,unity";
            }
        }
        if (videoSortOrder.contains(",")){
            String []sorts=videoSortOrder.split(",");
            for (int i = 0; i <sorts.length ; i++) {
                String name=sorts[i];
                if (tryShowVideoAd(name,mContext)){
                   Logger.log("VideoShowSuccess "+name);
                   break;
                }
            }
        }else {
            tryShowVideoAd(videoSortOrder,mContext);
        }
    }
    public void recordAdClick(Context context,String adName){
        // Dates are compared as day strings in the device's default time zone.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String nowDate=sdf.format(new Date());
        SharedPreferences adClickSp=context.getSharedPreferences("full_ad_click_times_file",Context.MODE_PRIVATE);
        String lastClickDay=adClickSp.getString("full_ad_click_last_date_key","");
        // One date stamp is shared by all networks; the first click ever, or the first on a new
        // day, stamps today and sets this network's count to 1.
        if ("".equals(lastClickDay)){
            adClickSp.edit().putString("full_ad_click_last_date_key",nowDate).commit();
            adClickSp.edit().putInt(adName+"_full_ad_click_times_key",1).commit();
        }else if (lastClickDay.equals(nowDate)){
            // On the same day this network's counter is incremented.
            int nowTimes=adClickSp.getInt(adName+"_full_ad_click_times_key",0);
            int newTimes=nowTimes+1;
            adClickSp.edit().putInt(adName+"_full_ad_click_times_key",newTimes).commit();
        }else {
            adClickSp.edit().putString("full_ad_click_last_date_key",nowDate).commit();
            adClickSp.edit().putInt(adName+"_full_ad_click_times_key",1).commit();
        }
    }
    public boolean isClickAllowed(Context context, String adName){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String nowDate=sdf.format(new Date());
        SharedPreferences adClickSp=context.getSharedPreferences("full_ad_click_times_file",Context.MODE_PRIVATE);
        String lastClickDay=adClickSp.getString("full_ad_click_last_date_key","");
        // No stored date, or a date other than today, allows the click without reading any
        // counter.
        if ("".equals(lastClickDay)){
            return true;
        }else if (!lastClickDay.equals(nowDate)){
            return true;
        }else {
            int nowTimes=adClickSp.getInt(adName+"_full_ad_click_times_key",0);
            // Example: a count of 2 allows the click; after recordAdClick makes it 3, this network
            // is blocked for the rest of the day.
            if (nowTimes<3){
                return true;
            }
        }
        return false;
    }
    /** Starts the ad networks that have code here, so their ads load. */
    public void loadAds(Activity activity) {
        // IronSource's init runs once per ad unit, each call installing that unit's listener;
        // Unity's init returns early after its first call.
        IronSourceAdManager.getInstance().initInterstitial(activity);
        IronSourceAdManager.getInstance().initRewardedVideo(activity);
        UnityAdsManager.getInstance().init(activity);
    }

    /** A rewarded video is ready on a network of the video order. */
    public boolean isAdReady(Activity activity) {
        // Unlike showVideoAd, this reads the config on every call rather than using the cached
        // order, with the same default.
        return anyReady(ConnectionTracker.getInstance().getInitConfig(activity).getVideoPlaySort(), "admob,unity", true);
    }

    /** A full-screen ad is ready on a network of the full-ad order. */
    public boolean isMainAdAvailable(Activity activity) {
        return anyReady(ConnectionTracker.getInstance().getInitConfig(activity).getFullPlaySort(), "admob", false);
    }

    private boolean anyReady(String order, String defaultOrder, boolean video) {
        // Only unity, ironsource and admob are checked; other names in the order count as not
        // ready. The video flag picks the "rewardedVideo" placement and code 2, otherwise the
        // "video" placement and code 1, and no click cap is consulted.
        for (String name : (order == null || "".equals(order) ? defaultOrder : order).split(",")) {
            if ((name.equals("unity") && UnityAdsImplementation.isReady(video ? "rewardedVideo" : "video"))
                    || (name.equals("ironsource") && IronSourceAdManager.getInstance().isReady(video ? 2 : 1))
                    || (name.equals("admob") && AdMobAdManager.getInstance().isReady(video ? 2 : 1))) {
                return true;
            }
        }
        return false;
    }

    //外部调用
    public void showFullAd(Activity mContext,int position){
        // Any Exception from the checks or the show is swallowed, so callers never see a failure.
        try {
            boolean showAd = canShowAd(mContext, position);
            Logger.log("showAd" + showAd);
            if (showAd) {
                showFullAdBySort(mContext,position);
            }
        }catch (Exception e){

        }
    }

}
