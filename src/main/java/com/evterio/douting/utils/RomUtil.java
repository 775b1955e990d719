package com.evterio.douting.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells the vendor ROMs apart by their system properties.
 */
public class RomUtil {

    /** Xiaomi's MIUI sets ro.miui.ui.version.name. */
    public static boolean checkIsMiuiRom() {
        return !TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"));
    }

    /** Huawei's EMUI sets ro.build.version.emui. */
    public static boolean isEmui() {
        return !TextUtils.isEmpty(getProperty("ro.build.version.emui"));
    }

    /** A system property through the hidden android.os.SystemProperties; "" when unreadable. */
    private static String getProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
