package com.umeng.mobclickcpp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Alone in its class, as surefire gives each class its own JVM here: no earlier init stored an id. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdTest {

    @Test
    public void initFetchesTheAdvertisingIdOnItsThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        MobClickCppHelper.init(app);
        // Polls up to 100 times at 50 ms, about 5 s, for init's thread to store the id.
        for (int i = 0; i < 100 && MobClickCppHelper.getIDFA() == null; i++) {
            Thread.sleep(50);
        }

        // This matches only because every lookup in one process gives the same id.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), MobClickCppHelper.getIDFA());
    }
}
