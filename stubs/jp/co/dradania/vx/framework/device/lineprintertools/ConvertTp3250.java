// Stand-in for the Casio line printer SDK's converter of the Tp3250 device class (see LinePrinterConvertBase).
package jp.co.dradania.vx.framework.device.lineprintertools;

public class ConvertTp3250 extends LinePrinterConvertBase {
    public ConvertTp3250(String charsetName) {
        super(charsetName);
    }
}
