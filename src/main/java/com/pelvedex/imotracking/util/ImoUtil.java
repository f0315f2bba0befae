package com.pelvedex.imotracking.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Util class for wrapping some useful tool function
 */

public class ImoUtil {

    /**
     * To parsing the query to hash map
     *
     * @param query The query string to be parsed
     * @return Hash map with key-value pair in query string
     */
    public static Map<String, String> getHashMapFromQuery(String query) {
        Map<String, String> query_pairs = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(query)) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                if (idx != -1 && idx < pair.length() - 1) { // Check if has = and some character after it
                    try {
                        query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return query_pairs;
                    }
                }
            }
        }
        return query_pairs;
    }

    public static boolean isRunningOnEmulator(Context context) {
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
            if (sensors.isEmpty()) return true;
            for (Sensor sensor : sensors) {
                Field f = sensor.getClass().getDeclaredField("mVendor");
                f.setAccessible(true);
                String vendor = ((String) f.get(sensor)).toLowerCase();
                String name = sensor.getName().toLowerCase();
                if (vendor.contains("bluestacks") || vendor.contains("greatfruit") || vendor.equals("nox") || name.contains("droid4x")) {
                    return true;
                }
            }
            boolean isEmulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("AMIDuOS") || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86");
            if (isEmulator) return true;

            return new File("/data/Bluestacks.prop").exists() | (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) | "google_sdk".equals(Build.PRODUCT);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Method to return device ID
     *
     * @param context context
     * @return String - Device Id
     */
    public static String getDeviceId(Context context) {
        try {
            // Use reflection to read the Android ID of the current user
            Class<?> userHandleClass = Class.forName("android.os.UserHandle");
            Method myUserId = userHandleClass.getMethod("myUserId");
            int userId = (int) myUserId.invoke(null);
            Class<?> secureClass = Class.forName("android.provider.Settings$Secure");
            Method getStringForUser = secureClass.getMethod("getStringForUser", ContentResolver.class, String.class, int.class);
            return (String) getStringForUser.invoke(null, context.getContentResolver(), Settings.Secure.ANDROID_ID, userId);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
        }


        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Check the first timestamp that this app was installed.
     * Note: If the app *was* updated since it was install, we will see the first time
     * it was *installed* not the latest update.
     *
     * @param context     The context
     * @param packageName The package name will be checked
     * @return The installed time as a Calendar, or null if not found
     */
    public static Calendar getAppInstalledTime(Context context, String packageName) {
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (pi != null) {
                long firstInstallTime = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                    firstInstallTime = pi.firstInstallTime;
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(firstInstallTime);
                return cal;
            }
        }
        return null;
    }

    /**
     * To return device information with json format
     *
     * @param context context
     * @return String - Device information
     */
    public static String getDeviceInfo(Context context) {
        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("model", Build.MODEL);
        deviceInfo.addProperty("sdk", Build.VERSION.SDK_INT);
        deviceInfo.addProperty("manufacturer", Build.MANUFACTURER);
        deviceInfo.addProperty("appVersion", getVersionCode(context));
        try {
            TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tMgr != null) {
                deviceInfo.addProperty("phone", tMgr.getLine1Number());
                deviceInfo.addProperty("imei", tMgr.getDeviceId());
            }
        } catch (SecurityException ignored) {

        }

        return deviceInfo.toString();
    }

    public static int getVersionCode(Context context) {
        int versionCode = 1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } finally {
            return versionCode;
        }
    }

    /**
     * Check network connectivity
     *
     * @param context The context
     * @return true/false
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * To return application label name.
     *
     * @param context The context
     * @return Application name
     */
    public static String getAppLabel(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
    }

    /**
     * Get the package name of installation application
     *
     * @param context The context
     * @return String package name
     */
    public static String getPackageInstaller(Context context) {
        String pkgName = "";
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            String pkg = context.getPackageName();
            pkgName = pm.getInstallerPackageName(pkg);
        }
        return pkgName;
    }
}
