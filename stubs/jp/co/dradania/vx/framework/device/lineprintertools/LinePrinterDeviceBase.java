// Stand-in for the Casio line printer SDK's device base class (jp.co.dradania lineprintertools), which is
// not available: the fields and abstract members that the bundled PrinterDevice*, SerialUp400 and LanUp400
// classes use.
package jp.co.dradania.vx.framework.device.lineprintertools;

import java.io.IOException;

public abstract class LinePrinterDeviceBase {
    public enum CodeType {
        CODETYPE_ENGLISH, CODETYPE_JAPANESE, CODETYPE_CHINESE, CODETYPE_TAIWANESE, CODETYPE_THAI, CODETYPE_ARABIC
    }

    protected int mLastError = 0;
    protected int mFeedLines = 0;
    protected int[] mLineChars = new int[]{0};
    protected int mLeftMargin = 0;
    protected int mWidth = 0;
    protected CodeType mCodeType = CodeType.CODETYPE_ENGLISH;
    protected LinePrinterConvertBase mLinePrinterConvert = null;
    protected int mMulticharMode = 0;

    public abstract int open();

    public abstract int close();

    public abstract void init() throws IOException;

    public abstract int getStatus();

    public abstract int setImage(byte[] data);

    public abstract void write(byte[] data) throws IOException;

    public abstract LinePrinterConvertBase getConverter();

    public abstract int[] getLineChars();

    public int getLastError() {
        return mLastError;
    }

    public void setMulticharMode(int mode) {
        mMulticharMode = mode;
    }
}
