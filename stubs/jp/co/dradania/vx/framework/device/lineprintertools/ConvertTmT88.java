// Stand-in for the Casio line printer SDK's converter of the TmT88 device class (see LinePrinterConvertBase).
package jp.co.dradania.vx.framework.device.lineprintertools;

public class ConvertTmT88 extends LinePrinterConvertBase {
    public ConvertTmT88(String charsetName) {
        super(charsetName);
    }
}
