// Stand-in for the Casio line printer SDK's text converter base class: turns the text given to
// LinePrinter.printNormal into the device's bytes in the charset its device class chose (empty name = the
// platform default).
package jp.co.dradania.vx.framework.device.lineprintertools;

import java.nio.charset.Charset;

public abstract class LinePrinterConvertBase {
    private final String charsetName;

    protected LinePrinterConvertBase(String charsetName) {
        this.charsetName = charsetName;
    }

    public byte[] convert(String text) {
        return text.getBytes(charsetName.isEmpty() ? Charset.defaultCharset() : Charset.forName(charsetName));
    }
}
