/*
 * Builds a Casio printer job as ESC "|" escape sequences and text lines, appended in call order to
 * a shared StringBuilder. getData converts that buffer to bytes with the platform default charset.
 * Formatting calls only append a sequence, so their effect depends on where they fall between
 * addLine calls. initialize clears the buffer but keeps any barcode height set earlier.
 */
package no.obsavik.posprinters.printers.casio;

import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;

public class CasioDataEncoder implements POSDataEncoder {
  protected StringBuilder data = new StringBuilder();
  /**
   * Used for the height of Barcode 93 output, and the width is four times this value.
   */
  private int barcodeHeight = 100;

  @Override
  public void initialize() {
    data = new StringBuilder();
  }

  @Override
  public void setTextSizeLarge() {
    data.append("\033|4C");
  }

  @Override
  public void setTextSizeNormal() {
    data.append("\033|1C");
  }

  @Override
  public void setTextCentered() {
    data.append("\033|cA");
  }

  @Override
  public void setTextAlignLeft() {
    data.append("\033|lA");
  }

  @Override
  public void setTextStyleNormal() {
    data.append("\033|N");
  }

  @Override
  public void setTextStyleBold() {
    data.append("\033|bC");
  }

  @Override
  public void setTextStyleUnderlined() {
    data.append("\033|uC");
  }

  @Override
  public void setTextInverseOn() {
    data.append("\033|rvC");
  }

  @Override
  public void setTextInverseOff() {
    data.append("\033|!rvC");
  }

  @Override
  public void addLine(String line) {
    data.append(line).append("\r\n");
  }

  @Override
  public void addLineBreak() {
    data.append("\r\n");
  }

  /**
   * Unlike the no-argument form, this emits a single feed command carrying the count; for example,
   * 3 gives ESC "|3lF".
   */
  @Override
  public void addLineBreak(int lines) {
    data.append("\033|").append(lines).append("lF");
  }

  @Override
  public void cutPart() {
    data.append("\033|10fP");
  }

  @Override
  public void cutFull() {
    data.append("\033|fP");
  }

  @Override
  public void addBarcode(int type, String code) {
    String barcode;

    // Type 1 selects Barcode 93 and type 2 a QR code. Any other value throws before anything is
    // appended.
    switch (type) {
      case 1:
        barcode = encodeBarcode93(code);
        break;
      case 2:
        barcode = encodeQRCode(code);
        break;
      default:
        throw new IllegalArgumentException("Unsupported barcode type: " + type);
    }

    data.append("\033|").append(barcode);
  }

  @Override
  public void printLogoImage() {
    data.append("\033|1B");
  }

  @Override
  public void setAlternativeColor() {
  }

  @Override
  public void setDefaultColor() {

  }

  @Override
  public void setLineSpace(int displacement) {

  }

  @Override
  public void setCharCode(String codePage) {
    //unsupported
  }

  @Override
  public void setCharacterSet(int charset) {
    //unsupported
  }

  @Override
  public void selectFontA() {
    //unsupported
  }

  /**
   * Builds the barcode command: option string length, "R", then the options (height, width) and the data.
   */
  protected String encodeBarcode93(String barcode) {

    // Example: height 100 and barcode "123" give the option "s109h100w400a-2t-13d123e", which is
    // 24 characters, so the command is "24Rs109h100w400a-2t-13d123e".
    String option = "s109" + "h" + String.valueOf(barcodeHeight) + "w" + String.valueOf(4 * barcodeHeight) + "a-2t-13d" + barcode + "e";

    String command = String.valueOf(option.length()) + "R" + option;

    return command;
  }

  /**
   * Builds the QR code command: option string length, "Q", then the options and the data.
   */
  protected String encodeQRCode(String value) {
    // Example: value "AB" gives a 19-character option string and the command
    // "19Qs201n0o4p0q0l0a0dAB".
    String qrCode = "s201n0o4p0q0l0a0d" + value;

    return String.valueOf(qrCode.length()) + "Q" + qrCode;
  }

  @Override
  public void setBarcodeHeight(int height) {
    barcodeHeight = height;
  }



  @Override
  public byte[] getData() {
    return data.toString().getBytes();
  }
}
