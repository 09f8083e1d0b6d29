// Stand-in for the wellevan printer SDK's print handler (the device): records the bytes given to print() in
// `written`, reports each job done to its owner, and answers status() with `state` (0 ready), which a test or
// run sets.
package wellevan.base;

import java.io.ByteArrayOutputStream;

public class PrintHandler {
    public static int state = 0;
    public static final ByteArrayOutputStream written = new ByteArrayOutputStream();

    private final PrintInterface owner;

    public PrintHandler(PrintInterface owner) {
        this.owner = owner;
    }

    public int print(byte[] data, int length) {
        if (state != 0) {
            return state;
        }
        synchronized (PrintHandler.class) {
            written.write(data, 0, length);
        }
        owner.listener(0, 0);
        return 0;
    }

    public int status() {
        return state;
    }
}
