/*
 * Pairs a printer status value with the kind of status query it answers, and reads individual bits
 * differently for each kind. Both hasError and getResultCode read bits through getBit, which
 * shifts right and masks one bit; e.g. data 0x24 has bits 2 and 5 set.
 */
package no.obsavik.posprinters.printers.network;

public class PrinterBitStatusData {

    private final int data;
    private final int type;

    public static final int STATUS_TYPE_1 = 1;
    public static final int STATUS_TYPE_2 = 2;
    public static final int STATUS_TYPE_3 = 3;
    public static final int STATUS_TYPE_4 = 4;

    public PrinterBitStatusData(int data, int type) {
        this.data = data;
        this.type = type;
    }

    /**
     * Type 1 checks bit 3, and type 2 checks bits 2, 3 and 5. Type 4 needs bits 5 and 6 both set.
     * Type 3 and unknown types never report an error.
     */
    public boolean hasError() {
        switch (type) {
            case STATUS_TYPE_1:
                return getBit(3) == 1;
            case STATUS_TYPE_2:
                return getBit(2) == 1 || getBit(3) == 1 || getBit(5) == 1;
            case STATUS_TYPE_4:
                return getBit(5) == 1 && getBit(6) == 1;
        }
        return false;
    }

    /**
     * Starts at 1, while types 1, 3 and unknown types map to 4. For type 4, data 0x0C (bits 2 and
     * 3) gives 2, and bits 4 and 5 together give 3, taking priority over bits 2 and 3.
     */
    public int getResultCode() {

        int resultCode = 1;

        switch (type) {
            case STATUS_TYPE_2:
                if (getBit(2) == 1) {
                    resultCode = 3;
                } else if (getBit(5) == 1) {
                    resultCode = 3;
                }
                break;

            case STATUS_TYPE_4:
                if (getBit(4) == 1 && getBit(5) == 1) {
                    resultCode = 3;
                } else if (getBit(2) == 1 && getBit(3) == 1) {
                    resultCode = 2;
                }
                break;

            default:
                resultCode = 4;
                break;
        }

        return resultCode;
    }

    public int getBit(int index) {
        return (data >> index) & 1;
    }

    public int getData() {
        return data;
    }
}
