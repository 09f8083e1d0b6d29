// Stand-in for the Zebra link-OS SDK's USB printer (com.zebra.sdk.printer.discovery.DiscoveredPrinterUsb): its
// connection claims the device's first interface and writes with bulk transfers to its first OUT endpoint; what
// went out is also recorded in `sent`.
package com.zebra.sdk.printer.discovery;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

import java.io.ByteArrayOutputStream;

public class DiscoveredPrinterUsb {
    public static final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    private final UsbManager usbManager;
    private final UsbDevice device;

    /**
     * The address argument is ignored and not kept, unlike the Zebra SDK, whose DiscoveredPrinter
     * keeps it in a public address field.
     */
    public DiscoveredPrinterUsb(String address, UsbManager usbManager, UsbDevice device) {
        this.usbManager = usbManager;
        this.device = device;
    }

    public Connection getConnection() {
        return new Connection() {
            private UsbDeviceConnection connection;
            private UsbInterface usbInterface;
            private UsbEndpoint endpoint;

            @Override
            public void open() throws ConnectionException {
                usbInterface = device.getInterfaceCount() > 0 ? device.getInterface(0) : null;
                if (usbInterface != null) {
                    for (int i = 0; i < usbInterface.getEndpointCount() && endpoint == null; i++) {
                        UsbEndpoint ep = usbInterface.getEndpoint(i);
                        if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                            endpoint = ep;
                        }
                    }
                }
                connection = endpoint != null ? usbManager.openDevice(device) : null;
                if (connection == null || !connection.claimInterface(usbInterface, true)) {
                    connection = null;
                    throw new ConnectionException("Cannot open USB printer " + device.getDeviceName(), null);
                }
            }

            @Override
            public void write(byte[] data) throws ConnectionException {
                if (connection == null) {
                    throw new ConnectionException("Connection is not open", null);
                }
                if (connection.bulkTransfer(endpoint, data, data.length, 5000) < 0) {
                    throw new ConnectionException("USB bulk transfer failed", null);
                }
                synchronized (DiscoveredPrinterUsb.class) {
                    sent.write(data, 0, data.length);
                }
            }

            @Override
            public void close() {
                if (connection != null) {
                    connection.releaseInterface(usbInterface);
                    connection.close();
                    connection = null;
                }
            }
        };
    }
}
