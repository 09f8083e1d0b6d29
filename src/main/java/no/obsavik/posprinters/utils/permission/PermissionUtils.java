/*
 * Single runtime-permission check through ContextCompat, true only for PERMISSION_GRANTED.
 */
package no.obsavik.posprinters.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static boolean checkIfHasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
