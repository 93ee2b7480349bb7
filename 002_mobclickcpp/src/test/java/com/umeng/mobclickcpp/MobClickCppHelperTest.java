/*
 * Checks which identifiers init collects from an Application and when they come back null. setUp
 * provides an IMEI, an Android ID and mounted external storage for every test but grants no
 * permission, so each test grants only what it needs. writeUtdid places a UTDID value in an XML
 * file on external storage. The last test switches device checking off and on after init and reads
 * the device id and MAC each time.
 */
package com.umeng.mobclickcpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MobClickCppHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // Because this Android ID is set, it becomes the device id whenever the IMEI is not read.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // External storage is marked mounted so the file writeUtdid creates under
        // getExternalStorageDirectory can be written and found.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void writeUtdid(String value) throws Exception {
        // The file holds one string element named UTDID. The value may be empty, which the null
        // test relies on.
        File file = new File(Environment.getExternalStorageDirectory(), ".UTSystemConfig/Global/Alvin2.xml");
        // Files.write does not create parent directories, so .UTSystemConfig/Global must exist
        // before the write.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("<string name=\"UTDID\">" + value + "</string>").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void initReadsTheAppAndDeviceIdentifiers() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Build.SERIAL is a static final field, so it can only be set by reflection.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SER123");
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A single three-byte signature is set; getSignature is expected to return a fixed
        // 32-digit lowercase hex digest.
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        // loadLabel prefers nonLocalizedLabel when it is set, so "Test Game" becomes the label
        // without any string resource.
        info.applicationInfo.nonLocalizedLabel = "Test Game";
        writeUtdid("utd-42");

        MobClickCppHelper.init(app);

        assertEquals("356938035643809", MobClickCppHelper.getIMEI());
        assertEquals("a1b2c3", MobClickCppHelper.getAndroidId());
        assertEquals("utd-42", MobClickCppHelper.getUTDId());
        assertEquals("SER123", MobClickCppHelper.getSerial());
        assertEquals("5289df737df57326fcdd22597afb1fac", MobClickCppHelper.getSignature());
        assertEquals("Test Game", MobClickCppHelper.getAppName());
    }

    @Test
    public void imeiAndUtdidAreNullWithoutPermissionOrValue() throws Exception {
        writeUtdid("utd-42");
        // No permission is granted yet, so both the IMEI from setUp and the UTDID file yield null.
        MobClickCppHelper.init(app);
        assertNull(MobClickCppHelper.getIMEI());
        assertNull(MobClickCppHelper.getUTDId());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Even with WRITE_EXTERNAL_STORAGE granted, an empty UTDID value counts as none and gives
        // null.
        writeUtdid("");
        MobClickCppHelper.init(app);
        assertNull(MobClickCppHelper.getUTDId());
    }

    @Test
    public void deviceIdAndMacFollowSetCheckDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        MobClickCppHelper.init(app);

        // Changing the flag after init changes the results without another init call. With the
        // IMEI skipped, the Android ID "a1b2c3" becomes the device id and the MAC is null.
        MobClickCppHelper.setCheckDevice(false);
        assertEquals("a1b2c3", MobClickCppHelper.getDeviceId());
        assertNull(MobClickCppHelper.getMac());

        // With checking back on, the permitted IMEI wins over the Android ID. Ending on true
        // leaves checking on for any later test in the same JVM.
        MobClickCppHelper.setCheckDevice(true);
        assertEquals("356938035643809", MobClickCppHelper.getDeviceId());
        assertEquals("0a:1b:2c:3d:4e:5f", MobClickCppHelper.getMac());
    }
}
