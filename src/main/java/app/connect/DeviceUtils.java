/*
 * Groups device helpers: screen metrics, a connectivity check, a calendar day difference, and an
 * installer check that records its result in a static flag. The first two are static; daysBetween
 * and checkGooglePlayInstall need the lazily created singleton.
 */
package app.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.Date;

import app.Logger;

public class DeviceUtils {
    private static DeviceUtils instance;
    private DeviceUtils(){

    }
    public static DisplayMetrics getDisplayMetrics(Context mContext) {
        WindowManager windowManager=(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics=new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    public static DeviceUtils getInstance() {
        if (instance==null){
            instance=new DeviceUtils();
        }
        return instance;
    }
    public static  boolean isNetworkAvailable(Context context){
        // Gives false for a null context, for no active network, or for any Exception from the
        // system service.
        if (context!=null){
            try {
                ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    return networkInfo.isAvailable();
                }
            }catch (Exception e){

            }
        }
        return false;
    }
    // Day difference computed from day-of-year, counting leap years in between
    public int daysBetween(Date smdate,Date bdate)
    {
        Calendar smCal  = Calendar.getInstance();
        smCal.setTime(smdate);
        Calendar bdCal  = Calendar.getInstance();
        bdCal.setTime(bdate);
        // Only day-of-year and year are read, so the time of day never changes the result.
        int smDay=smCal.get(Calendar.DAY_OF_YEAR);
        int bdDay=bdCal.get(Calendar.DAY_OF_YEAR);
        int smYear=smCal.get(Calendar.YEAR);
        int bdYear=bdCal.get(Calendar.YEAR);
        if (smYear > bdYear) {
            // Swapping the arguments and negating the result keeps the loop below counting forward
            // only.
            return -daysBetween(bdate, smdate);
        }
        if (smYear!=bdYear){
            int days=0;
            for (int i = smYear; i <bdYear ; i++) {
                // Gregorian leap rule. Example: from day 365 of a non-leap year to day 2 of the
                // next year gives 365 + (2 - 365) = 2.
                if ((i % 4 == 0 && i % 100 != 0) || (i % 400 == 0))
                {
                    days+=366;
                }else {
                    days+=365;
                }
            }
            days+=(bdDay-smDay);
            return days;
        }else {
            return bdDay-smDay;
        }
    }
    public void checkGooglePlayInstall(Context mContext){
        Boolean isGp=false;
        try {
            // Compares the installer package with the Play Store's package name; a null installer
            // counts as not from the store.
            String str =mContext.getPackageManager().getInstallerPackageName(mContext.getPackageName());
            if (str != null && str.equals("com.android.vending")) {
                Logger.log("google play");
                isGp = true;
            } else {
                Logger.log("not google play");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // An Exception leaves isGp false; the static flag stays false until a call finds the store
        // installer, and each call overwrites it.
        isGooglePlay=isGp;
        Logger.log("isGp"+isGooglePlay);
    }
    public static boolean isGooglePlay =false;
}
