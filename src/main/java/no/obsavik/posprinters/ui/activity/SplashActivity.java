/*
 * Gates app startup on runtime permissions. onCreate and each grant callback run checkPermissions,
 * which either asks for the missing permissions or, once none are missing, starts MainActivity.
 * Before the launch it sets up logging and the database helper, then opens MainActivity in a fresh
 * task and carries over any data URI from the launching intent. A decline finishes this activity
 * without starting anything else.
 */
package no.obsavik.posprinters.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.utils.permission.PermissionUtils;

public class SplashActivity extends AppCompatActivity implements OnPermissionCallback {
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Bluetooth scan and connect are runtime permissions only on Android 12 (API S) and later,
     * which is why hasAllPermissions checks them only there.
     */
    public static final String[] BLUETOOTH_PERMISSIONS = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    };

    PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = PermissionHelper.getInstance(this);

        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The raw results are handed to the helper, which dispatches them to the callbacks below.
        // Without this, no callback fires and the flow stalls.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void checkPermissions() {
        // hasAllPermissions has a side effect: when it returns false, it has already started a
        // permission request.
        if (hasAllPermissions()) {

            App.getInstance().setupLogger();
            App.getInstance().getDbHelper();

            Intent mainIntent = new Intent(App.getInstance(), MainActivity.class);
            // NEW_TASK is needed because the start goes through the application context.
            // CLEAR_TASK removes the existing task, so back does not return to this screen.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


            Intent intent = getIntent();
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    // Forwards the launch URI so MainActivity receives the same data.
                    mainIntent.setData(data);
                }
            }

            App.getInstance().startActivity(mainIntent);
            finish();
        }
    }

    private boolean hasAllPermissions() {
        List<String> permissionsToRequest = new ArrayList<>();

        for (String permission : PERMISSIONS) {
            boolean hasPermission = PermissionUtils.checkIfHasPermission(this, permission);
            if (!hasPermission) {
                permissionsToRequest.add(permission);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            for (String permission : BLUETOOTH_PERMISSIONS) {
                boolean hasPermission = PermissionUtils.checkIfHasPermission(this, permission);
                if (!hasPermission) {
                    permissionsToRequest.add(permission);
                }
            }
        }

        // Nothing missing means no request is made.
        if (permissionsToRequest.isEmpty()) {
            return true;
        }

        // Copies the list into an array. For example, on API 31 with storage granted but no
        // Bluetooth, the array is [BLUETOOTH_SCAN, BLUETOOTH_CONNECT].
        String[] permissionsArray = new String[permissionsToRequest.size()];
        for (int i = 0; i < permissionsToRequest.size(); i++) {
            permissionsArray[i] = permissionsToRequest.get(i);
        }

        // The request is asynchronous; its outcome arrives through the callbacks, so false here
        // just means "not yet".
        permissionHelper.setForceAccepting(false).request(permissionsArray);

        return false;
    }

    @Override
    public void onPermissionGranted(@NonNull String[] permissionName) {

        // Runs the check again, which either requests anything still missing or proceeds to
        // MainActivity.
        checkPermissions();
    }

    @Override
    public void onPermissionDeclined(@NonNull String[] permissionName) {
        // A single declined permission ends startup here.
        finish();
    }

    /**
     * No action; the flow only moves on through the granted, declined or no-permission callbacks.
     */
    @Override
    public void onPermissionPreGranted(@NonNull String permissionsName) {

    }

    @Override
    public void onPermissionNeedExplanation(@NonNull String permissionName) {

    }

    @Override
    public void onPermissionReallyDeclined(@NonNull String permissionName) {
        // Handled the same way as a plain decline.
        finish();
    }

    @Override
    public void onNoPermissionNeeded() {
        // Rechecks, which finds nothing missing and launches MainActivity.
        checkPermissions();
    }
}
