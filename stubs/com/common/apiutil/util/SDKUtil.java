// Stand-in for the Telpo device SDK's set-up entry (com.common.apiutil.util.SDKUtil): initSDK marks the SDK
// initialised (`initialised`, read by tests).
package com.common.apiutil.util;

import android.content.Context;

public class SDKUtil {
    public static boolean initialised = false;

    private SDKUtil() {
    }

    public static SDKUtil getInstance(Context context) {
        return new SDKUtil();
    }

    public void initSDK() {
        initialised = true;
    }
}
