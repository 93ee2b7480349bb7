/*
 * Collects device, app, locale, network and identifier details once, during init, and caches them
 * in static fields that the public getters return, so that the native library loaded here can read
 * them. The static initializer loads the native library when the class is first used, and init
 * must run before the getters, because every lookup reads the application context it stores.
 * Nested helper classes each read one identifier and return null on any failure. The advertising
 * identifier is fetched on a background thread, so its getter can return null for a while after
 * init returns.
 */
package com.umeng.mobclickcpp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobClickCppHelper {
    /**
     * Application context saved by init and read by every helper below; it is null until init
     * runs, so the helpers and the two live lookups must not be called before that.
     */
    private static Context mCtx = null;

    /**
     * global information
     */
    private static String DeviceId = null;
    private static String IdMd5 = null;
    private static String Mac = null;
    private static String Model = null;
    private static String OsVersion = null;
    private static String Resolution = null;
    private static String Cpu = null;
    private static String GpuVender = null;
    private static String GpuRender = null;
    private static String Board = null;
    private static String Brand = null;
    private static long Manutime = 0;
    private static String Manufacturer = null;
    private static String Manuid = null;
    private static String Name = null;
    /**
     * global information - app related
     */
    private static String AppVersion = null;
    private static String VersionCode = null;
    private static String Package = null;
    private static String AppName = null;
    /**
     * user information - network and locale
     */
    private static int Timezone = 0;
    private static String Country = null;
    private static String Language = null;
    private static String Access = null;
    private static String SubAccess = null;
    /**
     * user information - carrier info
     */
    private static String Carrier = null;
    private static String IMEI = null;
    private static String AndroidId = null;
    private static String UTDId = null;
    private static String Serial = null;
    private static String Signature = null;
    /**
     * Volatile because the background thread started in init writes it while other threads may
     * call getIDFA.
     */
    private static volatile String idfa = null;

    static {
        Log.d("umeng", "loadLibrary");
        // Runs once, when the class is first initialized, so the native library is in place before
        // any Java method here runs.
        System.loadLibrary("mobclickcpp");
    }

    /**
     * Its body only logs, but calling any static method initializes the class, which runs the
     * static block that loads the library.
     */
    public static void loadLibrary() {
        Log.d("umeng", "loadLibrary did nothing");
    }

    public static void init(Context context) {
        // Loading a library that the same class loader has already loaded does nothing, so this
        // repeats the static block's load without harm.
        System.loadLibrary("mobclickcpp");
        Cocos2dxHelper.init(context, null);
        // The application context is kept rather than the caller's context, which may be an
        // activity.
        mCtx = context.getApplicationContext();
        IdMd5 = DeviceConfig.getDeviceIdUmengMD5(mCtx);
        Model = Build.MODEL;
        OsVersion = Build.VERSION.RELEASE;
        Resolution = DeviceConfig.getResolution(mCtx);
        Cpu = DeviceConfig.getCPU();
        Board = Build.BOARD;
        Brand = Build.BRAND;
        Manutime = Build.TIME;
        Manufacturer = Build.MANUFACTURER;
        Manuid = Build.ID;
        Name = Build.DEVICE;
        AppVersion = DeviceConfig.getAppVersionName(mCtx);
        VersionCode = DeviceConfig.getAppVersionCode(mCtx);
        Package = DeviceConfig.getPackageName(mCtx);
        AppName = DeviceConfig.getApplicationLable(mCtx);
        Timezone = DeviceConfig.getTimeZone(mCtx);
        // Index 0 of the returned array is used as the country and index 1 as the language.
        String[] cl = DeviceConfig.getLocaleInfo(mCtx);
        Country = cl[0];
        Language = cl[1];
        // Index 0 of the returned array is stored as the access type and index 1 as the sub-type.
        String[] access = DeviceConfig.getNetworkAccessMode(mCtx);
        Access = access[0];
        SubAccess = access[1];
        Carrier = DeviceConfig.getOperator(mCtx);
        AndroidId = AndroidIdGetter.getAndroidId();
        IMEI = IMEIGetter.getIMEI();
        UTDId = UTDIdGetter.readUTDId();
        Serial = SerialGetter.getSerial();
        // The advertising identifier is read off the calling thread and written to the volatile
        // field when ready; nothing waits for it, so getIDFA returns null until the thread
        // finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                idfa = IDFA.getIdfa(mCtx);
            }
        }).start();
        Signature = DeviceConfig.getSign(mCtx);
    }

    private static class IMEIGetter {
        private static String getIMEI() {
            String imei = null;

            // This lookup is outside the try block; only the permission check and the ID read are
            // guarded.
            final TelephonyManager tm = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
            try{
                // Without the phone-state permission the ID is not requested and null is returned;
                // an exception thrown while reading is printed and also yields null.
                if (DeviceConfig.checkPermission(mCtx, android.Manifest.permission.READ_PHONE_STATE)) {
                    imei = tm.getDeviceId();
                }
            } catch (Exception e){
                    e.printStackTrace();
            }

            return imei;
        }
    }

    private static class AndroidIdGetter {
        private static String getAndroidId() {
            String androidId = null;
            try{
                androidId = Settings.Secure.getString(mCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e){
                e.printStackTrace();
            }
            return androidId;
        }
    }

    private static class UTDIdGetter {
        /**
         * Reads the whole stream, 1024 chars at a time, in the platform's default charset; the
         * caller closes the stream.
         */
        private static String readStreamToString(InputStream stream) throws IOException {
            InputStreamReader reader = new InputStreamReader(stream);
            StringWriter writer = new StringWriter();

            final int bufferSize = 1024;

            char[] buffer = new char[bufferSize];
            int charsRead = 0;

            while (-1 != (charsRead = reader.read(buffer))) {
                writer.write(buffer, 0, charsRead);
            }
            return writer.toString();
        }

        private static String readUTDId() {
            File file = getFile();
            // A missing file, or a null from getFile when permission or storage is not available,
            // gives null without opening anything.
            if (null == file || !file.exists()) {
                return null;
            }
            try {
                FileInputStream input = new FileInputStream(file);
                try {
                    String content = readStreamToString(input);
                    return parseId(content);
                } finally {
                    if (null != input) {
                        try {
                            input.close();
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Returns the text between the first `UTDID">` and the next `<`; for example `<string
         * name="UTDID">ab12</string>` yields `ab12`, and content with no match yields null.
         */
        private static String parseId(String content) {
            if (null == content) {
                return null;
            }
            Pattern pattern = Pattern.compile("UTDID\">([^<]+)");
            Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                return matcher.group(1);
            }

            return null;
        }

        private static File getFile() {
            // Gives null unless the app holds the external storage write permission, checked
            // before the storage state is read.
            if (!DeviceConfig.checkPermission(mCtx, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return null;
            }

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sdCardDir = Environment.getExternalStorageDirectory();
                try {
                    // The fixed relative path is resolved under the canonical external storage
                    // root; if resolving throws, the method falls through to null.
                    return new File(sdCardDir.getCanonicalPath(), ".UTSystemConfig/Global/Alvin2.xml");
                } catch (Exception e) {
                }

            }
            return null;
        }
    }

    private static class SerialGetter {
        @SuppressLint("NewApi") public static String getSerial() {
            String serial = null;
            // Build.SERIAL exists only from API level 9, which is why the lint warning is
            // suppressed; older devices get null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                serial = Build.SERIAL;
            }
            return serial;
        }
    }

    /**
     * Unlike most getters, this one queries on every call and overwrites the cached field.
     */
    public static String getDeviceId() {
        DeviceId = DeviceConfig.getDeviceId(mCtx);
        return DeviceId;
    }
    public static String getIdMd5(){return IdMd5;}
    /**
     * Also queried on every call instead of being cached once by init.
     */
    public static String getMac(){
        Mac = DeviceConfig.getMac(mCtx);
        return Mac;
    }
    public static String getModel(){return Model;}
    public static String getOsVersion(){return OsVersion;}
    public static String getResolution(){return Resolution;}
    public static String getCpu(){return Cpu;}
    public static String getGpuVender(){return GpuVender;}
    public static String getGpuRender() {
        return GpuRender;
    }
    public static String getBoard() {
        return Board;
    }
    public static String getBrand() {
        return Brand;
    }
    public static long getManutime() {
        return Manutime;
    }
    public static String getManufacturer() {
        return Manufacturer;
    }
    public static String getManuid() {
        return Manuid;
    }
    public static String getName() {
        return Name;
    }
    public static String getAppVersion() {
        return AppVersion;
    }
    public static String getVersionCode() {
        return VersionCode;
    }
    public static String getPackage() {
        return Package;
    }
    /**
     * Formats the stored integer in decimal, e.g. 8 becomes "8" and -5 becomes "-5"; before init
     * it gives "0".
     */
    public static String getTimezone() {
        return String.format("%d", Timezone);
    }
    public static String getCountry() {
        return Country;
    }
    public static String getLanguage() {
        return Language;
    }
    public static String getAccess() {
        return Access;
    }
    public static String getSubAccess() {
        return SubAccess;
    }
    public static String getCarrier() {
        return Carrier;
    }
    public static String getIMEI() {
        return IMEI;
    }
    public static String getAndroidId() {
        return AndroidId;
    }
    public static String getUTDId() {
        return UTDId;
    }
    public static String getSerial() {
        return Serial;
    }

    public static String getSignature() {
        return Signature;
    }
    public static String getAppName() {
        return AppName;
    }
    public static String getIDFA() { return idfa;}
    /**
     * Hands the flag straight to DeviceConfig; this class does not read it.
     */
    public static void setCheckDevice(boolean check) {
        DeviceConfig.setCheckDevice(check);
    }
}
