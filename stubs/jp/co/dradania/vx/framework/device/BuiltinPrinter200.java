// Stand-in for the Casio SDK's driver of the V-R200 built-in printer: records what is written to it in
// `written` and answers getStatus with `status` (0 ready; a test or run sets e.g. -104 for paper out). The
// printer takes one driver at a time: open gives -8 while another has it open.
package jp.co.dradania.vx.framework.device;

import java.io.ByteArrayOutputStream;

public class BuiltinPrinter200 {
    public static int status = 0;
    public static final ByteArrayOutputStream written = new ByteArrayOutputStream();

    private static boolean inUse;
    private boolean opened;

    public int open() {
        synchronized (BuiltinPrinter200.class) {
            if (inUse) {
                return -8;
            }
            inUse = true;
        }
        opened = true;
        return 0;
    }

    public int getStatus() {
        return opened ? status : -2;
    }

    public int write(byte[] data) {
        if (!opened) {
            return -2;
        }
        synchronized (BuiltinPrinter200.class) {
            written.write(data, 0, data.length);
        }
        return 0;
    }

    public int close() {
        if (!opened) {
            return -2;
        }
        opened = false;
        synchronized (BuiltinPrinter200.class) {
            inUse = false;
        }
        return 0;
    }
}
