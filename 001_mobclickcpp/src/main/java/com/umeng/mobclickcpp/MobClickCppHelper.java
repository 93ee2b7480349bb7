/*
 * Collects device, OS, app, locale and network details once in init and caches them in static
 * fields, which the static getters return unchanged. Before init runs, getManutime returns 0,
 * getTimezone returns "0" and the other getters return null. All fields are shared across the
 * process, so a second init call overwrites the earlier values.
 */
package com.umeng.mobclickcpp;

import android.content.Context;
import android.os.Build;

public class MobClickCppHelper {

    static public String getDeviceId() {return DeviceId; }
    static public String getIdMd5() {return IdMd5;}
    static public String getMac() {return Mac;}
    static public String getModel() {return Model;}
    static public String getOsVersion() {return OsVersion;}
    static public String getResolution() {return Resolution;}
    static public String getCpu() {return Cpu;}
    static public String getGpuVender() { return GpuVender;}
    static public String getGpuRender() { return GpuRender;}
    static public String getBoard() {return Board;}
    static public String getBrand() {return Brand;}
    static public long getManutime() {return Manutime;}
    static public String getManufacturer() {return Manufacturer;}
    static public String getManuid() {return Manuid;}
    static public String getName() {return Name;}
    static public String getAppVersion() {return AppVersion;}
    static public String getVersionCode() {return VersionCode;}
    static public String getPackage() {return Package;}
    /**
     * Timezone is kept as an int and formatted in decimal, so a stored 8 gives "8" and -5 gives
     * "-5".
     */
    static public String getTimezone() {return String.format("%d", Timezone);}
    static public String getCountry() {return Country;}
    static public String getLanguage() {return Language;}
    static public String getAccess() {return Access;}
    static public String getSubAccess() {return SubAccess;}
    static public String getCarrier() {return Carrier;}

    static public void init(Context context)
    {
        // Receives the caller's context as given, whereas every lookup below uses the application
        // context.
        Cocos2dxHelper.init(context, null);

        // Holding the application context rather than the passed one keeps this static field from
        // pinning a shorter-lived context such as an activity.
        mCtx = context.getApplicationContext();
        DeviceId = DeviceConfig.getDeviceId(mCtx);
        IdMd5 = DeviceConfig.getDeviceIdUmengMD5(mCtx);
        Mac = DeviceConfig.getMac(mCtx);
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
        Timezone = DeviceConfig.getTimeZone(mCtx);
        // Element 0 becomes the country and element 1 the language, so the array needs at least
        // two elements or the second read throws ArrayIndexOutOfBoundsException.
        String cl[] = DeviceConfig.getLocaleInfo(mCtx);
        Country = cl[0];
        Language = cl[1];
        // Element 0 is stored as the access mode and element 1 as the sub-mode, with the same
        // two-element requirement.
        String[] access = DeviceConfig.getNetworkAccessMode(mCtx);
        Access = access[0];
        SubAccess = access[1];
        Carrier = DeviceConfig.getOperator(mCtx);
    }

    /**
     * Assigned only in init and null until then.
     */
    private static Context mCtx = null;
    private static String DeviceId, IdMd5, Mac, Model, OsVersion, Resolution;
    private static String Cpu, GpuVender, GpuRender;
    private static String Board, Brand, Manufacturer, Manuid, Name;
    private static long Manutime;
    private static int Timezone;
    private static String AppVersion, VersionCode, Package;
    private static String Country, Language, Access, SubAccess, Carrier;
}
