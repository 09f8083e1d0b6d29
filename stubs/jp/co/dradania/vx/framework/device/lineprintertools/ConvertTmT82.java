// Stand-in for the Casio line printer SDK's converter of the TmT82 device class (see LinePrinterConvertBase).
package jp.co.dradania.vx.framework.device.lineprintertools;

public class ConvertTmT82 extends LinePrinterConvertBase {
    public ConvertTmT82(String charsetName) {
        super(charsetName);
    }
}
