/*
 * Replaces both barcode encoders of CasioDataEncoder. Each returns the option string's length,
 * then "Q", then options whose o field is 0 instead of the parent's 4, followed by the value.
 */
package no.obsavik.posprinters.printers.casio;

public class CasioBuiltInDataEncoder extends CasioDataEncoder {

  @Override
  protected String encodeQRCode(String value) {
    String qrCode = "s201n0o0p0q0l0a0d" + value;

    return String.valueOf(qrCode.length()) + "Q" + qrCode;
  }

  @Override
  protected String encodeBarcode93(String value) {
    String qrCode = "s201n0o0p0q0l0a0d" + value;

    return String.valueOf(qrCode.length()) + "Q" + qrCode;
  }
}
