/*
 * Stand-in for the game engine's helper, which the game ships: only the init that the helper
 * calls. Like the engine's, it keeps the application context.
 */
package com.umeng.mobclickcpp;

import android.content.Context;

public class Cocos2dxHelper {
    private static Context sContext = null;

    public interface Cocos2dxHelperListener {
    }

    /**
     * The listener is ignored here; the engine's init keeps it.
     */
    public static void init(Context context, Cocos2dxHelperListener listener) {
        sContext = context.getApplicationContext();
    }
}
