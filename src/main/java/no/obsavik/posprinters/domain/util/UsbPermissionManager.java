package no.obsavik.posprinters.domain.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;

import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.usb.GenericUsbPrinter;

import rx.Observable;

/**
 * Asks the user for access to a printer's USB device. The answer is received on a background
 * thread, so a caller may block on it from the main thread.
 */
public class UsbPermissionManager {

    private static final String ACTION_USB_PERMISSION = "no.obsavik.posprinters.USB_PERMISSION";

    private final Context context;
    private final UsbManager usbManager;

    public UsbPermissionManager(Context context) {
        this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Emits false when the device is not attached.
     */
    public Observable<Boolean> requestPermission(PrinterInfo printerInfo) {
        return Observable.create(subscriber -> {
            UsbDevice device = GenericUsbPrinter.getDevice(printerInfo.getUsbDeviceInfo(), usbManager);
            if (device == null || usbManager.hasPermission(device)) {
                subscriber.onNext(device != null);
                subscriber.onCompleted();
                return;
            }
            HandlerThread thread = new HandlerThread("usb-permission");
            thread.start();
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    if (!device.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {
                        return;
                    }
                    context.unregisterReceiver(this);
                    thread.quitSafely();
                    subscriber.onNext(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
                    subscriber.onCompleted();
                }
            }, new IntentFilter(ACTION_USB_PERMISSION), null, new Handler(thread.getLooper()));
            // Mutable: the system adds the device and the answer to the intent.
            usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE));
        });
    }
}
