/*
 * Holds one receipt entry: its text plus flags for logo, barcode, bold, large and centered.
 * TelpoDataEncoder fills these objects and serializes the list to JSON, and both printers rebuild
 * them from that JSON. The fields must therefore match on both sides.
 */
package no.obsavik.posprinters.printers.telpo;

public class TelpoDataEncoderLine {
    private String image;
    private boolean logo;
    private boolean barcode;
    /**
     * At print time, empty or null text is replaced by a single space so the entry still takes up
     * a line.
     */
    private String line;
    private boolean bold;
    private boolean large;
    private boolean centered;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isLogo() {
        return logo;
    }

    public void setLogo(boolean logo) {
        this.logo = logo;
    }

    public boolean isBarcode() {
        return barcode;
    }

    public void setBarcode(boolean barcode) {
        this.barcode = barcode;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isLarge() {
        return large;
    }

    public void setLarge(boolean large) {
        this.large = large;
    }

    public boolean isCentered() {
        return centered;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }
}
