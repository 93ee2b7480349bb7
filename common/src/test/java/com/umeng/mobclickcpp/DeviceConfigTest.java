/*
 * Checks the fallback order of DeviceConfig.getDeviceId and how getNetworkAccessMode handles
 * permission and null on a Robolectric Application. Each test adds one input at a time (a
 * permission, an Android ID, an IMEI or a network) and asserts after each step, so the order of
 * steps matters.
 */
package com.umeng.mobclickcpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdWithoutImeiFallsBackToAndroidIdThenMac() {
        // With no permission and no Android ID, all three sources are empty, so both the id and
        // its MD5 are null.
        assertNull(DeviceConfig.getDeviceId(app));
        assertNull(DeviceConfig.getDeviceIdUmengMD5(app));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        // Once ACCESS_WIFI_STATE is granted, the MAC is the last fallback; here it is
        // Robolectric's default address.
        assertEquals("02:00:00:00:00:00", DeviceConfig.getDeviceId(app));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceConfig.getDeviceId(app));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // The IMEI is now set, but READ_PHONE_STATE is not granted, so the Android ID still wins.
        assertEquals("a1b2c3", DeviceConfig.getDeviceId(app));
    }

    @Test
    public void networkAccessModeNamesTheActiveNetworkOrUnknown() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // The empty subtype comes back as "", not as "Unknown".
        ReflectionHelpers.setField(wifi, "mSubtypeName", "");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // The permission is not granted yet, so even an active network gives "Unknown".
        assertArrayEquals(new String[] {"Unknown", "Unknown"}, DeviceConfig.getNetworkAccessMode(app));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertArrayEquals(new String[] {"WIFI", ""}, DeviceConfig.getNetworkAccessMode(app));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A null active network with the permission held also gives "Unknown" for both.
        assertArrayEquals(new String[] {"Unknown", "Unknown"}, DeviceConfig.getNetworkAccessMode(app));
    }
}
