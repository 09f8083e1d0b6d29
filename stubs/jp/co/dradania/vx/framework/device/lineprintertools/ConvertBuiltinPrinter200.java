// Stand-in for the Casio line printer SDK's converter of the BuiltinPrinter200 device class (see LinePrinterConvertBase).
package jp.co.dradania.vx.framework.device.lineprintertools;

public class ConvertBuiltinPrinter200 extends LinePrinterConvertBase {
    public ConvertBuiltinPrinter200(String charsetName) {
        super(charsetName);
    }
}
