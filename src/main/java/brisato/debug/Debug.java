/*
 * Keeps the last 40 diagnostic strings in a static ring and provides stack-trace helpers that
 * report method, file and line. Each recErrString overload formats its arguments into a
 * level/line/... string and passes it through the string overloads into addMessage, which
 * timestamps and stores it. drainMessages copies the ring out and empties it. retCode packs a
 * class, a line and an error number into one int.
 */
package brisato.debug;

/** Debug helpers: a ring buffer of recorded error strings and stack-trace based location helpers. */
final public class Debug {
    public static final int MESSAGE_COUNT = 40;
    private static String[] messages = new String[MESSAGE_COUNT];
    private static int messageCount = 0;

    /*** Add message into string list */
    private static void addMessage(final String s) {
        // Each entry is prefixed with System.nanoTime; the index wraps from 39 back to 0, so the
        // 41st message overwrites the first.
        Debug.messages[Debug.messageCount] = String.valueOf(Long.toString(System.nanoTime())) + ":" + s;
        if (++Debug.messageCount == MESSAGE_COUNT) {
            Debug.messageCount = 0;
        }
    }

    /** Record  level / Line */
    public static void recErrString(final byte b, final int n) {
        addMessage(String.valueOf(Byte.toString(b)) + "/" + Integer.toString(n));
    }


    /** Record byte array level / line / pBuf / n */
    public static void recErrString(final byte b, final int n, final byte[] array, final int n2) {
        // Dumps the first n2 bytes as two-digit uppercase hex, each followed by a space, starting
        // a new line every 16 bytes; e.g. {0x0A, 0xFF} gives "0A FF ".
        String string = "";
        String s = "";
        for (int i = 0; i < n2; ++i) {
            String string2 = Integer.toHexString(array[i] & 0xFF);
            if (string2.length() == 1) {
                string2 = "0" + string2;
            }
            // At i == 0, string is still the empty literal, so nothing is flushed; after that,
            // each full row is moved into s before the next 16 bytes begin.
            if (i % 16  == 0 && string != "") {
                s = s + string;
                string = "\n";
            }
            string = string + string2.toUpperCase() + " ";
        }
        if (string != "") {
            s += string;
        }
        recErrString(b, n, s);
    }

    /** Record level / line / int**/
    public static void recErrString(final byte b, final int n, final int n2) {
        recErrString(b, n, Integer.toString(n2));
    }

    /** Record level / line / byte value */
    public static void recErrString(final byte b, final int n, final byte b2) {
        recErrString(b, n, Integer.toHexString(b2 & 0xFF));
    }

    /*** Record level / line / string */
    public static void recErrString(final byte b, final int n, final String s) {
        addMessage(String.valueOf(Byte.toString(b)) + "/" + Integer.toString(n) + "/" + s);
    }

    /*** Record level / line / int / int**/
    public static void recErrString(final byte b, final int n, final int n2, final int n3) {
        recErrString(b, n, Integer.toString(n2), Integer.toString(n3));
    }

    /*** Record level / line / byte / byte */
    public static void recErrString(final byte b, final int n, final byte b2, final byte b3) {
        recErrString(b, n, Integer.toHexString(b2 & 0xFF), Integer.toHexString(b3 & 0xFF));
    }

    /*** Record level / line / string / string */
    public static void recErrString(final byte b, final int n, final String s, final String s2) {
        recErrString(b, n, String.valueOf(s) + "/" + s2);
    }

    /*** Record level / line / int / int / int */
    public static void recErrString(final byte b, final int n, final int n2, final int n3, final int n4) {
        recErrString(b, n, Integer.toString(n2), Integer.toString(n3), Integer.toString(n4));
    }

    /*** Record level / line / byte / byte / byte */
    public static void recErrString(final byte b, final int n, final byte b2, final byte b3, final byte b4) {
        recErrString(b, n, Integer.toHexString(b2 & 0xFF), Integer.toHexString(b3 & 0xFF), Integer.toHexString(b4 & 0xFF));
    }

    /*** Record level / line / string / string / string */
    public static void recErrString(final byte b, final int n, final String s, final String s2, final String s3) {
        recErrString(b, n, String.valueOf(s) + "/" + s2 + "/" + s3);
    }

    /*** Drain message list into array... Also clear list out */
    protected static void drainMessages(final String[] array, final int[] array2) {
        int n;
        // Copies at most min(array.length, 40) slots, index for index, and skips null ones, so
        // array keeps its own values at the gaps and array2[0] counts only what was copied. Once
        // the ring has wrapped, the order follows slot index, not age.
        if (array.length < MESSAGE_COUNT) {
            n = array.length;
        }
        else {
            n = MESSAGE_COUNT;
        }
        int n2 = 0;
        array2[0] = n2;
        for (int i = 0; i < n; ++i) {
            if (Debug.messages[i] != null) {
            	array[i] = Debug.messages[i];
                ++array2[0];
            }
        }
        // Afterwards the write index is reset and all 40 slots are cleared, including any beyond
        // array.length that were not copied.
        Debug.messageCount = 0;

        while (n2 < MESSAGE_COUNT)
            Debug.messages[n2++] = null;

    }

    /** Get the caller's line number and function */
    public static String getLineMethod() {
        // Frame 0 is this method and frame 1 the method that called it, so index 2 reports that
        // method's caller.
        final StackTraceElement stackTraceElement = new Exception().getStackTrace()[2];
        return new StringBuffer()
        	.append("[").append(stackTraceElement.getLineNumber())
        	.append(" | ").append(stackTraceElement.getMethodName()).append("]").toString();
    }

    /** Get current function name */
    public static String _FUNC_() {
        final StackTraceElement stackTraceElement = new Exception().getStackTrace()[1];
        return stackTraceElement.getMethodName();
    }

    /** Get the caller's file */
    public static String _FILE_() {
        final StackTraceElement stackTraceElement = new Exception().getStackTrace()[2];
        return stackTraceElement.getFileName();
    }

    /** Get current line number */
    public static int _LINE_() {
        // Index 1 is the method that called _LINE_, so its line is the call site that gets passed
        // to recErrString.
        final StackTraceElement stackTraceElement = new Exception().getStackTrace()[1];
        return stackTraceElement.getLineNumber();
    }

    /*** Convert to 32 bit error code */
    public static int retCode(final byte errorClass, final int n, final int errorNumber) {
        if (errorNumber == 0) {
            return 0;
        }
        // The line is masked to 12 bits and placed in bits 12-23 under the class byte; e.g.
        // retCode(0, 694, 9) is 0x2B6009. A zero errorNumber returns 0 whatever the other
        // arguments are, and errorNumber itself is not masked.
        return (errorClass << 24 | (n & 0xFFF) << 12 | errorNumber);
    }

    public static final String TAG = "AlSmartCard";


    public static void e(final String format, final Object... args) {
        final String s = callerLocation();
        String.format(format, args);
    }

    public static void w(final String format, final Object... args) {
        final String s = callerLocation();
        String.format(format, args);
    }

    public static void i(final String format, final Object... args) {
        final String s = callerLocation();
        String.format(format, args);
    }

    public static void d(final String format, final Object... args) {
        final String s = callerLocation();
        String.format(format, args);
    }

    private static String callerLocation() {
        // Index 2 skips this helper and the e/w/i/d method, landing on their caller.
        final StackTraceElement stackTraceElement = new Exception().getStackTrace()[2];
        return new StringBuffer()
        	.append("[").append(stackTraceElement.getFileName())
        	.append(" | ").append(stackTraceElement.getLineNumber())
        	.append(" ] ").toString();
    }
    

}
