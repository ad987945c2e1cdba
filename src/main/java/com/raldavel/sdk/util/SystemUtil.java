/*
 * Static helpers that read device facts from Android system APIs: locale, OS version, model,
 * brand, IMEI, Android ID, screen size and orientation, tablet class and installed non-system
 * apps. The methods share no state and query the system on every call, and several catch failures
 * and return an empty value instead of throwing. AdRender uses the identity, size and orientation
 * helpers to build click-URL parameters.
 */
package com.raldavel.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SystemUtil {
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Returns "" when READ_PHONE_STATE is not granted to this process; otherwise it asks slot 0,
     * then slot 1 if slot 0 reports null.
     */
    public static String getIMEI(Context context) {
        String imei = "";

        if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return imei;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // On API 23 and above both slot lookups can return null, so the result can be null rather
        // than "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            imei = tm.getImei(0);
            if (imei == null) imei = tm.getImei(1);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            imei = tm.getDeviceId(0);
            if (imei == null) imei = tm.getDeviceId(1);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On API 21–22 the slot overload is found by reflection; any reflective failure is
            // swallowed and leaves "".
            try {
                Method method = tm.getClass().getMethod("getDeviceId", int.class);
                Object value = method.invoke(tm, 0);
                if (value == null)
                    value = method.invoke(tm, 1);
                if (value != null)
                    imei = value.toString();
            } catch (Exception ignore) {
            }
        } else {
            // Below API 21 the single-device call is used, with no slot choice.
            imei = tm.getDeviceId();
        }

        return imei;
    }

    public static String getAndroidId(Context context) {
        String aNid = "";
        // Any exception is logged and "" is returned.
        try {
            aNid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.d("get anId error,cause:", e.getMessage());
        }
        return aNid;
    }

    public static boolean isTabletDevice(Context context) {
        // Masks out the screen-size class; LARGE and XLARGE count as tablets, NORMAL and SMALL do
        // not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static Integer getWidth(Context context) {
        // Width of the default display in pixels, boxed; AdRender sends it as the width parameter.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getWidth();
    }

    public static Integer getHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getHeight();
    }

    public static Integer getOrientation(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int orientation = context.getResources().getConfiguration().orientation;
        // An orientation is recomputed from the display only when the configuration reports it as
        // undefined: 1080 wide by 1920 tall gives PORTRAIT, 1920 by 1080 gives LANDSCAPE, and
        // equal sides give SQUARE.
        if (Configuration.ORIENTATION_UNDEFINED == orientation) {
            if (display.getWidth() == display.getHeight())
                orientation = Configuration.ORIENTATION_SQUARE;
            else if (display.getWidth() < display.getHeight())
                orientation = Configuration.ORIENTATION_PORTRAIT;
            else
                orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        return orientation;
    }

    /**
     * Collects one map per non-system package, with "name" holding the package name and "icon" its
     * Drawable; packages without an icon are skipped.
     */
    public static List<Map> getInstalledApps(Context context) {
        List<Map> apps = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            for (PackageInfo pkg:pm.getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES)){
                if((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) !=0){
                    continue;
                }
                Drawable icon = pkg.applicationInfo.loadIcon(pm);
                if(null==icon){
                    continue;
                }
                Map info = new HashMap();
                info.put("name",pkg.packageName);
                info.put("icon",icon);
                apps.add(info);
            }
        } catch (Exception e) {
            // A failure mid-loop is logged and the apps collected so far are returned.
            Log.d("read apps fail,cause : ",e.getMessage());
        }
        return apps;
    }
}
