/*
 * Returns the device's ANDROID_ID secure setting, read through the given context's content
 * resolver.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;
import android.provider.Settings;

public class UniqueDeviceId {

    public static String get(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
