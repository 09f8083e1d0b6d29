// Stand-in for the Casio SDK's serial port driver (jp.co.dradania.vx.framework.device.SerialCom), the link to a
// printer on COM1. No port is there unless a test or run sets `present`; every byte written is recorded in
// `written`, and a DLE EOT n status query is answered with status[n - 1]. ESC p (drawer kick) opens the drawer.
package jp.co.dradania.vx.framework.device;

import java.io.ByteArrayOutputStream;

public class SerialCom {
    public static boolean present = false;
    public static final byte[] status = {0x12, 0x12, 0x12, 0x12};
    public static boolean drawerOpen = false;
    public static final ByteArrayOutputStream written = new ByteArrayOutputStream();

    private boolean opened = false;
    private int answer = -1;

    public class Status {
        public boolean DSR;
    }

    public int open(int port, int mode, String host) {
        if (!present) {
            return -109;
        }
        opened = true;
        return 0;
    }

    public int connectCom(int baudRate, int bitLen, int parityBit, int stopBit, int flowCntl) {
        return opened ? 0 : -2;
    }

    public int setControl(int control) {
        return opened ? 0 : -2;
    }

    public int getControl(int[] control) {
        if (!opened) {
            return -2;
        }
        control[0] = 0x02;
        return 0;
    }

    public int getStatus(Status[] status) {
        if (!opened) {
            return -2;
        }
        status[0].DSR = true;
        return 0;
    }

    public int writeData(byte[] data, int length) {
        if (!opened) {
            return -2;
        }
        synchronized (SerialCom.class) {
            written.write(data, 0, length);
        }
        if (length == 3 && data[0] == 0x10 && data[1] == 0x04 && data[2] >= 1 && data[2] <= 4) {
            answer = status[data[2] - 1] & 0xff;
        } else if (length >= 2 && data[0] == 0x1b && data[1] == 'p') {
            drawerOpen = true;
        }
        return 0;
    }

    public int getEndStatus() {
        return opened ? 0 : -2;
    }

    public int readData(byte[] buffer) {
        if (!opened) {
            return -2;
        }
        if (answer < 0) {
            return 0;
        }
        buffer[0] = (byte) answer;
        answer = -1;
        return 1;
    }

    public int disconnectCom() {
        return opened ? 0 : -2;
    }

    public int close() {
        if (!opened) {
            return -2;
        }
        opened = false;
        return 0;
    }
}
