// Stand-in for the Galdavel terminal's built-in printer (se.galdavel.posapplib.RedOakInternalPrinter), which
// the bundled Printer extends: each printed line (beginning, content and ending as they stand on paper) goes to
// `lines`, images and feeds are counted; getStatus and the result that waitForResult waits for come from
// `status` (OK, or e.g. PAPER_OUT set by a test or run).
package se.galdavel.posapplib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class RedOakInternalPrinter implements RedOakPrinter {
    public static volatile PrintResult status = PrintResult.OK;
    public static final List<String> lines = new ArrayList<>();
    public static int images = 0;
    public static int feeds = 0;

    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public PrintResult open(Context context) {
        open = true;
        return PrintResult.OK;
    }

    public void close() {
        open = false;
    }

    public PrintResult getStatus() {
        return status;
    }

    public void setTypeface(Typeface typeface) {
    }

    public void printLine(String content, String beginning, String ending, int widthMode) {
        synchronized (RedOakInternalPrinter.class) {
            lines.add((beginning != null ? beginning : "") + (content != null ? content : "")
                    + (ending != null ? ending : ""));
        }
    }

    public PrintResult printImage(Bitmap bitmap, Alignment alignment) {
        if (bitmap == null) {
            return PrintResult.ERROR;
        }
        synchronized (RedOakInternalPrinter.class) {
            images++;
        }
        return PrintResult.OK;
    }

    public void feed() {
        synchronized (RedOakInternalPrinter.class) {
            feeds++;
        }
    }

    public PrintResult waitForResult(Long timeoutMillis) {
        return status == PrintResult.OK ? PrintResult.COMPLETE : status;
    }
}
