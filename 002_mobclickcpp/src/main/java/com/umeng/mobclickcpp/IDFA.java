package com.umeng.mobclickcpp;

import android.content.Context;

/**
 * The advertising id from Google Play services. Its client is looked up by reflection, because a
 * game may not ship Play services; then, or when the call fails, the id is null.
 */
public class IDFA {
    public static String getIdfa(Context context) {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            // The target is null because the method is static; its own failures come wrapped in
            // InvocationTargetException, also caught below.
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            return (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Exception e) {
            return null;
        }
    }
}
