// Stand-in for the Casio SDK's drawer port on a UP-400 printer: the drawer hangs on the printer, so it is
// fired with ESC p through the printer device; its state is the serial line stand-in's `drawerOpen`.
package jp.co.dradania.vx.framework.device;

import java.io.IOException;

import jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterDeviceBase;

public class Up400DrawerPort extends DrawerPortBase {
    private final LinePrinterDeviceBase device;
    private boolean opened;

    public Up400DrawerPort(LinePrinterDeviceBase device) {
        this.device = device;
    }

    @Override
    public int open() {
        return open(1, "localhost");
    }

    @Override
    public int open(int mode, String host) {
        int ret = device.open();
        opened = ret == 0;
        return ret;
    }

    @Override
    public int close() {
        if (!opened) {
            return -2;
        }
        opened = false;
        return device.close();
    }

    @Override
    public int setOpen(int devno) {
        if (!opened) {
            return -2;
        }
        try {
            device.write(new byte[]{0x1b, 'p', 0, 25, (byte) 250});
            return 0;
        } catch (IOException e) {
            return device.getLastError();
        }
    }

    @Override
    public int getStatus(int devno, boolean[] status) {
        if (!opened) {
            return -2;
        }
        status[0] = SerialCom.drawerOpen;
        return 0;
    }
}
