// Stand-in for the Casio SDK's register I/O board driver (jp.co.dradania.vx.framework.device.DeviceCommon). A
// drawer device (type 3) answers ioctl 3 by firing its drawer (counted in `kicks`, the drawer then reads open)
// and ioctl 4 by reporting in bit 0 of the reply whether it is open; a test or run closes it through `drawerOpen`.
package jp.co.dradania.vx.framework.device;

public class DeviceCommon {
    private static final int TYPE_DRAWER = 3;

    public static final boolean[] drawerOpen = new boolean[4];
    public static final int[] kicks = new int[4];

    private int type = 0;
    private int devno = 0;
    private int responseLen = 0;

    public int open(int cmd, int type, int devno, int mode, String host) {
        if (this.type != 0) {
            return -3;
        }
        this.type = type;
        this.devno = devno;
        return 0;
    }

    public int close(int cmd) {
        if (type == 0) {
            return -2;
        }
        type = 0;
        return 0;
    }

    public int ioctl(int cmd, byte[] req, int reqLen, byte[] res) {
        if (type == 0) {
            return -2;
        }
        responseLen = 0;
        if (type == TYPE_DRAWER && devno >= 1 && devno <= drawerOpen.length) {
            synchronized (DeviceCommon.class) {
                if (cmd == 3) {
                    kicks[devno - 1]++;
                    drawerOpen[devno - 1] = true;
                } else if (cmd == 4) {
                    res[0] = (byte) (drawerOpen[devno - 1] ? 1 : 0);
                    responseLen = 1;
                }
            }
        }
        return 0;
    }

    public int getresponseLen() {
        return responseLen;
    }
}
