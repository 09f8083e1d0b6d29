// Stand-in for the Telpo device SDK's USB printer (com.common.apiutil.printer.UsbThermalPrinter): each line
// given to addString is buffered until printString, which appends it to `printed`; settings, logos, feeds and
// cuts are recorded in `commands`. With `paperOut` set (by a test or run) printing throws NoPaperException.
package com.common.apiutil.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.common.apiutil.CommonException;

import java.util.ArrayList;
import java.util.List;

public class UsbThermalPrinter {
    public static boolean paperOut = false;
    public static final StringBuilder printed = new StringBuilder();
    public static final List<String> commands = new ArrayList<>();

    private final StringBuilder buffer = new StringBuilder();

    public UsbThermalPrinter(Context context) {
    }

    private static synchronized void command(String command) {
        commands.add(command);
    }

    private static void checkPaper() throws NoPaperException {
        if (paperOut) {
            throw new NoPaperException();
        }
    }

    public void reset() {
        buffer.setLength(0);
        command("reset");
    }

    public void setTextSize(int size) {
        command("textSize " + size);
    }

    public void setLineSpace(int space) {
        command("lineSpace " + space);
    }

    public void setLeftIndent(int indent) {
        command("leftIndent " + indent);
    }

    public void setGray(int gray) {
        command("gray " + gray);
    }

    public void setMonoSpace(boolean mono) {
        command("monoSpace " + mono);
    }

    public void setAlgin(int align) {
        command("align " + align);
    }

    public void setBold(boolean bold) {
        command("bold " + bold);
    }

    public void addString(String text) {
        buffer.append(text).append('\n');
    }

    public void printString() throws CommonException {
        checkPaper();
        synchronized (UsbThermalPrinter.class) {
            printed.append(buffer);
        }
        buffer.setLength(0);
    }

    public void printLogo(Bitmap bitmap, boolean center) throws CommonException {
        checkPaper();
        command("logo " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public void walkPaper(int lines) throws CommonException {
        checkPaper();
        command("walkPaper " + lines);
    }

    public void paperCut() throws CommonException {
        command("paperCut");
    }
}
