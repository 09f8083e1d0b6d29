/*
 * Defines the command builder that receipt formatters write to. Callers set state (alignment,
 * size, style, colour, character set) and add content (lines, barcodes, cuts, logo) in call order,
 * then read the result with getData. The int CHARSET constants are ids for setCharacterSet, the
 * BAR_CODE constants are types for addBarcode, and the string CHARCODE constants are names for
 * setCharCode.
 */
package no.obsavik.posprinters.domain.receiptformat;

public interface POSDataEncoder {

    /** US, default, character set */
    int CHARSET_US_DEFAULT = 0;
    /** France character set */
    int CHARSET_FRANCE = 1;
    /** Germany character set */
    int CHARSET_GERMANY = 2;
    /** UK character set */
    int CHARSET_UK = 3;
    /** Denmark 1 character set */
    int CHARSET_DENMARK_1 = 4;
    /** Sweden character set */
    int CHARSET_SWEDEN = 5;
    /** Italy character set */
    int CHARSET_ITALY = 6;
    /** Spain 1 character set */
    int CHARSET_SPAIN_1 = 7;
    /** Japan character set */
    int CHARSET_JAPAN = 8;
    /** Norway character set */
    int CHARSET_NORWAY = 9;
    /** Denmark 2 character set */
    int CHARSET_DENMARK_2 = 10;
    /** Spain 2 character set */
    int CHARSET_SPAIN_2 = 11;
    /** Latin-America character set */
    int CHARSET_LATIN_AMERICA = 12;
    /** Korea character set */
    int CHARSET_KOREA = 13;


    /**
     * Barcode types for addBarcode. Their values overlap with the CHARSET ids, so an int means
     * something only together with the method it is passed to.
     */
    int BAR_CODE_93 = 1;
    int BAR_CODE_QR = 2;


    /**
     * Code page names for setCharCode, separate from the int ids used by setCharacterSet. Each
     * string is the same as its constant's name minus the prefix.
     */
    String CHARCODE_WEST_EUROPE = "WEST_EUROPE";
    String CHARCODE_CIRILLIC2 = "CIRILLIC2";
    String CHARCODE_LATIN2 = "LATIN2";
    String CHARCODE_WPC1252 = "WPC1252";
    String CHARCODE_MULTILINGUAL = "MULTILINGUAL";
    String CHARCODE_GREEK = "GREEK";
    String CHARCODE_HEBREW = "HEBREW";
    String CHARCODE_NORDIC = "NORDIC";
    String CHARCODE_CA_FRENCH = "CA_FRENCH";
    String CHARCODE_PORTUGUESE ="PORTUGUESE";
    String CHARCODE_JIS ="JIS";
    String CHARCODE_USA = "USA";
    String CHARCODE_THAI11 ="THAI11";
    String CHARCODE_THAI13 ="THAI13";
    String CHARCODE_THAI14 ="THAI14";
    String CHARCODE_THAI16 ="THAI16";
    String CHARCODE_THAI17 ="THAI17";
    String CHARCODE_THAI18 ="THAI18";
    String CHARCODE_THAI42 ="THAI42";
    String CHARCODE_EURO = "EURO";


    /**
     * LabelTextFormatter calls this before any other command.
     */
    void initialize();
    void addLineBreak(int lines);
    void addLineBreak();
    void addLine(String text);
    void addBarcode(int type, String code);
    void setBarcodeHeight(int heightInPx);
    void cutFull();
    void cutPart();
    void printLogoImage();
    void setCharacterSet(int characterSet);
    void setCharCode(String charCode);
    void setTextAlignLeft();
    void setTextCentered();
    void setTextSizeNormal();
    void setTextSizeLarge();
    void setTextStyleNormal();
    void setTextStyleBold();
    void setTextStyleUnderlined();
    void setLineSpace(int lineHeight);
    void setTextInverseOn();
    void setTextInverseOff();
    void setDefaultColor();
    void setAlternativeColor();
    void selectFontA();

    /**
     * Returns the encoded commands as bytes. The interface does not say whether reading them
     * clears the builder.
     */
    byte[] getData();


}
