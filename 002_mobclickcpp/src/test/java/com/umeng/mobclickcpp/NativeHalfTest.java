package com.umeng.mobclickcpp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Alone in its class, as surefire gives each class its own JVM here: the class loads in this test. */
@RunWith(RobolectricTestRunner.class)
public class NativeHalfTest {

    @Test
    public void loadingTheClassLoadsTheNativeHalf() {
        MobClickCppHelper.loadLibrary();

        // The first log under tag "umeng" must be "loadLibrary", so nothing else may log under
        // that tag before it.
        assertEquals("loadLibrary", ShadowLog.getLogsForTag("umeng").get(0).msg);
    }
}
