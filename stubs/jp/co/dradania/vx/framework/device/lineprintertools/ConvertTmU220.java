// Stand-in for the Casio line printer SDK's converter of the TmU220 device class (see LinePrinterConvertBase).
package jp.co.dradania.vx.framework.device.lineprintertools;

public class ConvertTmU220 extends LinePrinterConvertBase {
    public ConvertTmU220(String charsetName) {
        super(charsetName);
    }
}
