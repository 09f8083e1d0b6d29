/*
 * Checks, requests and logs the external-storage read and write permissions as one group. The
 * single-permission check is delegated to the PermissionUtils of the same simple name in
 * utils.permission.
 */
package no.obsavik.posprinters.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import no.obsavik.posprinters.domain.L;

/**
 * Storage permission helpers for the screens that save logs and pick receipt images.
 */
public class PermissionUtils {

    /**
     * Request code sent with the storage request, used to tell its result apart in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 1001;

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public static boolean checkIfHasStoragePermission(Activity activity) {
        // True only when every permission in the group is granted; the first missing one returns
        // false.
        for (String permission : STORAGE_PERMISSIONS) {
            if (!no.obsavik.posprinters.utils.permission.PermissionUtils.checkIfHasPermission(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestStoragePermissionWithoutRationale(Activity activity) {
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE_PERMISSION);
    }

    public static void onRequestStoragePermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        // Bounded by both arrays so that differing lengths never index past either; each result is
        // only logged.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            L.d("PermissionUtils", permissions[i] + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " granted" : " denied"));
        }
    }
}
