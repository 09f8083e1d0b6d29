// Stand-in for the Casio SDK's drawer client (jp.co.dradania.vx.framework.device.Drawer): opens its port once
// both the port and the mode/host are given, in either order, and hands the drawer commands to it.
package jp.co.dradania.vx.framework.device;

public class Drawer {
    private DrawerPortBase port;
    private String host;
    private int mode;
    private boolean opened;

    public int open(DrawerPortBase port) {
        this.port = port;
        return openPort();
    }

    public int open(int mode, String host) {
        this.mode = mode;
        this.host = host;
        return openPort();
    }

    private int openPort() {
        if (port == null || host == null) {
            return 0;
        }
        int ret = port.open(mode, host);
        opened = ret == 0;
        return ret;
    }

    public int setOpen(int devno) {
        return opened ? port.setOpen(devno) : -2;
    }

    public int getStatus(int devno, boolean[] status) {
        return opened ? port.getStatus(devno, status) : -2;
    }

    public int close() {
        if (!opened) {
            return -2;
        }
        opened = false;
        return port.close();
    }
}
