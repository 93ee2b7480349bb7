/*
 * Checks that one init call on a set-up Application gives back, through the helper's static
 * getters, the values placed beforehand on Robolectric's shadows. Those values cover device ids,
 * network, locale, time zone and package. Every input is set before init and the getters are read
 * only after it. The class-level fr-rCA qualifier supplies the locale that the country and
 * language getters report.
 */
package com.umeng.mobclickcpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rCA")
public class MobClickCppHelperTest {

    @Test
    public void initTakesTheSnapshotThatTheGettersGive() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("Test Phone");
        // DeviceConfig reads the IMEI, the MAC and the active network only when these permissions
        // are held. Without them the device id would fall back to other sources and both access
        // values would be "Unknown".
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setNetworkOperatorName("Test Carrier");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // ShadowNetworkInfo.newInstance takes type and subtype only as numbers, so the names that
        // getTypeName and getSubtypeName return are written straight into the fields.
        ReflectionHelpers.setField(network, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(network, "mSubtypeName", "LTE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        // This sets the default zone for the whole JVM. A raw offset of -5 hours is -18000000 ms,
        // and getTimeZone divides that by 3600000 to give -5, reported as "-5".
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        // This is the package manager's own record, so the version set on it is what later
        // getPackageInfo calls return. The int versionCode 21 comes back as the string "21".
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "2.1";
        info.versionCode = 21;

        MobClickCppHelper.init(app);

        assertEquals("356938035643809", MobClickCppHelper.getDeviceId());
        assertEquals("af2d48f2495881aed1737bb21017f9b6", MobClickCppHelper.getIdMd5());
        assertEquals("0a:1b:2c:3d:4e:5f", MobClickCppHelper.getMac());
        assertEquals("Test Phone", MobClickCppHelper.getModel());
        // The expected value is in DeviceConfig's width*height form, taken from the display
        // metrics of this configuration.
        assertEquals("320*470", MobClickCppHelper.getResolution());
        assertNull(MobClickCppHelper.getGpuVender());
        assertNull(MobClickCppHelper.getGpuRender());
        assertEquals("2.1", MobClickCppHelper.getAppVersion());
        assertEquals("21", MobClickCppHelper.getVersionCode());
        assertEquals(app.getPackageName(), MobClickCppHelper.getPackage());
        assertEquals("-5", MobClickCppHelper.getTimezone());
        // Country and language both come from the fr-rCA qualifier on the class, split into "CA"
        // and "fr".
        assertEquals("CA", MobClickCppHelper.getCountry());
        assertEquals("fr", MobClickCppHelper.getLanguage());
        assertEquals("MOBILE", MobClickCppHelper.getAccess());
        assertEquals("LTE", MobClickCppHelper.getSubAccess());
        assertEquals("Test Carrier", MobClickCppHelper.getCarrier());
    }
}
