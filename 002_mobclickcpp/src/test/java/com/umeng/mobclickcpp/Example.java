package com.umeng.mobclickcpp;

import android.app.Activity;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: a game's activity hands itself to the helper in onCreate, then each value
 * is printed as the native half reads it, through the static getters.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MobClickCppHelper.init(this);
        }
    }

    @Test
    public void run() throws Exception {
        // setup() drives the activity through create, start and resume, so onCreate calls init.
        Robolectric.buildActivity(GameActivity.class).setup();
        // The advertising id arrives on init's own thread.
        for (int i = 0; i < 100 && MobClickCppHelper.getIDFA() == null; i++) {
            Thread.sleep(50);
        }
        // getMethods returns methods in no particular order; sorting by name keeps the printout
        // stable.
        Method[] getters = MobClickCppHelper.class.getMethods();
        Arrays.sort(getters, Comparator.comparing(Method::getName));
        for (Method getter : getters) {
            // Only static no-argument getters pass, so invoke(null) needs no target; getClass is
            // an instance method and is skipped.
            if (Modifier.isStatic(getter.getModifiers()) && getter.getName().startsWith("get")
                    && getter.getParameterCount() == 0) {
                System.out.println(getter.getName() + " = " + getter.invoke(null));
            }
        }
    }
}
