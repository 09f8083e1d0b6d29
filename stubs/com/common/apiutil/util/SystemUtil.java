// Stand-in for the Telpo device SDK's system helper (com.common.apiutil.util.SystemUtil): the device's system
// properties are the map `properties` (setProperty writes it); the internal model is the property
// ro.internal.model; whether the printer service app is installed and the 581 printer check answer come from
// `serviceApkInstalled` and `printer581`, which a test or run sets.
package com.common.apiutil.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SystemUtil {
    public static final Map<String, String> properties = new HashMap<>();
    public static boolean serviceApkInstalled = false;
    public static int printer581 = 0;

    public static String getProperty(String key, String defaultValue) {
        String value = properties.get(key);
        return value != null ? value : defaultValue;
    }

    public static void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public static String getInternalModel() {
        return getProperty("ro.internal.model", "");
    }

    public static boolean isInstallServiceApk() {
        return serviceApkInstalled;
    }

    public static int checkPrinter581(Context context) {
        return printer581;
    }
}
