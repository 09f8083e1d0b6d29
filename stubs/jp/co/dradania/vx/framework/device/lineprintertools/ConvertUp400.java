// Stand-in for the Casio line printer SDK's converter of the Up400 device class (see LinePrinterConvertBase).
package jp.co.dradania.vx.framework.device.lineprintertools;

public class ConvertUp400 extends LinePrinterConvertBase {
    public ConvertUp400(String charsetName) {
        super(charsetName);
    }
}
