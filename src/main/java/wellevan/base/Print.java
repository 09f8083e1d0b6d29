/*
 * Sends print data and status queries to a printer along one of two paths, chosen by a flag:
 * native methods in the loaded library that take a handle, or a PrintHandler built with this
 * object. Events that arrive through listener are passed on to a registered OnEventListener, if
 * there is one.
 */
package wellevan.base;

import wellevan.OnEventListener;

public class Print implements PrintInterface {
    static {
        // Runs once when the class initializes, and native_print and native_status depend on it.
        System.loadLibrary("SaioBase");
    }

    public static final int EVENT_STATUS_DONE = 0x0000;
    public static final int EVENT_STATUS_CHG = 0x0001;

    public static final int ERR_OPERATION = -1;
    public static final int ERR_NOT_READY = 0xE000;
    public static final int ERR_NOT_OPEN = 0xE004;
    public static final int ERR_INVALID_PARAM = 0xE006;
    public static final int ERR_NO_LISTENER = 0xE00C;
    public static final int ERR_IO_FAIL = 0xE00E;

    public static final short PRINT_JOB_CANCEL = 0x0000;
    public static final short PRINT_JOB_PENDING = 0x0001;

    /**
     * Never changed in this class, so calls go to PrintHandler and the handle argument is ignored.
     */
    private boolean mbUseOldApi = false;
    private PrintHandler mPrintHandler = null;
    private OnEventListener mOnEventListener = null;

    public Print ( ) {
        mPrintHandler = new PrintHandler(this);
    }

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    private native int native_print(int handle, byte[] data, int length);
    private native int native_status(int handle);

    public int print(int handle, byte[] data, int length) {
        if(mbUseOldApi) {
            return native_print(handle, data, length);
        } else {
            return mPrintHandler.print (data, length);
        }
    }

    public int status(int handle) {
        if(mbUseOldApi) {
            return native_status(handle);
        } else {
            return mPrintHandler.status ();
        }
    }

    /**
     * Events that arrive before a listener is set are dropped.
     */
    @Override
    public void listener (int eventType, int eventLong) {
        if(mOnEventListener != null) {
            mOnEventListener.onEvent(eventType, eventLong);
        }
    }

    @Override
    protected void finalize ( ) {
        mPrintHandler = null;
    }
}
