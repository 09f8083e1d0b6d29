// Stand-in for the Telpo device SDK's static printer API (com.common.apiutil.printer.ThermalPrinter), the
// printer behind the Telpo print service: text given to addString is buffered until printString, which appends
// it to `printed`; settings, feeds and cuts are recorded in `commands`. With `paperOut` set (by a test or run)
// printing throws NoPaperException.
package com.common.apiutil.printer;

import android.content.Context;

import com.common.apiutil.CommonException;

import java.util.ArrayList;
import java.util.List;

public class ThermalPrinter {
    public static boolean paperOut = false;
    public static final StringBuilder printed = new StringBuilder();
    public static final List<String> commands = new ArrayList<>();

    private static final StringBuilder buffer = new StringBuilder();

    public static synchronized void init80mmUsbPrinter(Context context) {
        commands.add("init80mmUsb");
    }

    public static synchronized void start(Context context) throws CommonException {
        commands.add("start");
    }

    public static synchronized void stop() {
        buffer.setLength(0);
        commands.add("stop");
    }

    public static synchronized void setFontSize(int size) {
        commands.add("fontSize " + size);
    }

    public static synchronized void setLineSpace(int space) {
        commands.add("lineSpace " + space);
    }

    public static synchronized void setLeftIndent(int indent) {
        commands.add("leftIndent " + indent);
    }

    public static synchronized void setGray(int gray) {
        commands.add("gray " + gray);
    }

    public static synchronized void addString(String text) {
        buffer.append(text);
    }

    public static synchronized void printString() throws CommonException {
        if (paperOut) {
            throw new NoPaperException();
        }
        printed.append(buffer);
        buffer.setLength(0);
    }

    public static synchronized void walkPaper(int lines) throws CommonException {
        if (paperOut) {
            throw new NoPaperException();
        }
        commands.add("walkPaper " + lines);
    }

    public static synchronized void paperCut() {
        commands.add("paperCut");
    }
}
