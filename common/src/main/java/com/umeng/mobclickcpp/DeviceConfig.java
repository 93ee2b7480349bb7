/*
 * Static readers of device and app details, each taking what it needs from a Context and returning
 * null or "Unknown" when a value or permission is missing. The shared checkDevice flag decides
 * whether the IMEI and the MAC may be read at all. getDeviceId tries the IMEI, then the Android
 * ID, then getMac. getDeviceIdUmengMD5 and getSign turn bytes into hex through the private md5.
 */
package com.umeng.mobclickcpp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device and app details that the helper reads. While checking is off (setCheckDevice(false)),
 * no hardware identifier is read: no IMEI and no MAC.
 */
public class DeviceConfig {
    /**
     * The flag is read on every call rather than cached, so a change takes effect on the next
     * getDeviceId or getMac.
     */
    private static boolean checkDevice = true;

    public static boolean checkPermission(Context context, String permission) {
        // During an incoming IPC call this checks the caller; otherwise it checks this app itself.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void setCheckDevice(boolean check) {
        checkDevice = check;
    }

    /**
     * The IMEI, failing that the Android ID, failing that the MAC; null when there is none.
     */
    public static String getDeviceId(Context context) {
        String id = null;
        // A SecurityException from getDeviceId is caught, so the chain still goes on to the
        // Android ID.
        if (checkDevice && checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                id = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        // TextUtils.isEmpty treats both null and "" as missing, so an empty IMEI falls through
        // just like an absent one.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            id = getMac(context);
        }
        return id;
    }

    public static String getDeviceIdUmengMD5(Context context) {
        String id = getDeviceId(context);
        // A null id gives null rather than the MD5 of nothing. Otherwise the string's bytes in the
        // platform default charset are hashed.
        return id == null ? null : md5(id.getBytes());
    }

    public static String getMac(Context context) {
        if (!checkDevice || !checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return null;
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // On recent Android versions this is a fixed placeholder address; the test shows
        // "02:00:00:00:00:00".
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, widthPixels 320 and heightPixels 470 give "320*470".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * The value of the "Processor" or "model name" line of /proc/cpuinfo; null when there is none.
     */
    public static String getCPU() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first matching line counts. For "model name\t: Foo CPU" the result is
                // "Foo CPU"; a line with no colon gives indexOf -1 + 1 = 0, so the whole line is
                // returned trimmed.
                if (line.startsWith("Processor") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersionCode(Context context) {
        try {
            // The int code is turned into text, so 21 gives "21".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getApplicationLable(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * MD5 of the app's first signing certificate; null when there is none.
     */
    public static String getSign(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only the first certificate is hashed, even when the app has several.
            return md5(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The raw offset of the default time zone from UTC, in whole hours.
     */
    public static int getTimeZone(Context context) {
        // The raw offset ignores daylight saving, and integer division truncates toward zero.
        // GMT-05:00 gives -18000000 / 3600000 = -5, GMT+05:30 gives 19800000 / 3600000 = 5, and
        // GMT-03:30 gives -3.
        return TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
    }

    /**
     * Country first, language second.
     */
    public static String[] getLocaleInfo(Context context) {
        // Uses the first locale of the current configuration, so fr-rCA gives {"CA", "fr"}.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return new String[] {locale.getCountry(), locale.getLanguage()};
    }

    /**
     * Type first, subtype second; "Unknown" for both when there is no active network.
     */
    public static String[] getNetworkAccessMode(Context context) {
        String[] mode = {"Unknown", "Unknown"};
        // Without ACCESS_NETWORK_STATE the answer is "Unknown" for both, even when a network is
        // active.
        if (!checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return mode;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            mode[0] = info.getTypeName();
            // The subtype name is passed on as is, so a Wi-Fi network can give "" here rather than
            // "Unknown".
            mode[1] = info.getSubtypeName();
        }
        return mode;
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Masking with 0xff and zero-padding to two digits makes each byte exactly two
                // lowercase hex characters, for example (byte) -1 gives "ff" and 10 gives "0a", so
                // a digest is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
