/*
 * Static checks on the device's default Bluetooth adapter, and a request to turn it on; a missing
 * adapter means the device has no Bluetooth.
 */
package no.obsavik.posprinters.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;

public class BluetoothUtils {

    public static boolean isBluetoothAvailable() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @SuppressLint("MissingPermission")
    public static void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // enable only starts switching Bluetooth on, and its boolean result is not checked;
            // the lint suppression hides the permission warning for this call.
            adapter.enable();
        }
    }
}
