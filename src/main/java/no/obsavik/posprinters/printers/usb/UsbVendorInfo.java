/*
 * Maps numeric USB vendor ids to display names for a fixed set of vendors, filled once in the
 * constructor and never changed afterwards.
 */
package no.obsavik.posprinters.printers.usb;

import android.util.SparseArray;

public class UsbVendorInfo {

    private final SparseArray<String> manufacturers = new SparseArray<>();

    public UsbVendorInfo() {
        manufacturers.put(0x424, "Standard Microsystems");
        manufacturers.put(0x04B8, "Seiko Epson Corp.");
        manufacturers.put(0x04DA, "Panasonic");
        manufacturers.put(0x04E8, "Samsung");
        manufacturers.put(0x04F9, "Brother Ind.");
        manufacturers.put(0x0519, "Star Micronics");
        manufacturers.put(0x054C, "Sony");
        manufacturers.put(0x07CF, "Casio");
        manufacturers.put(0x0924, "Xerox");
        manufacturers.put(0x0A5F, "Zebra");
        manufacturers.put(0x80EE, "Virtual Box");
        manufacturers.put(0x1CBE, "Tysso");
        manufacturers.put(0x1504, "Bixolon");
        manufacturers.put(0x0416, "OCOM");
        manufacturers.put(0x0471, "Elanda");
        manufacturers.put(0x0483, "Elanda Kiosk");
        manufacturers.put(0x0525, "Digipos");
        manufacturers.put(0x0985, "Cab");
        manufacturers.put(0x28E9, "Telpo");
    }

    public String getVendorName(int id) {
        // Returns null for any id not added in the constructor, so callers must handle a missing
        // name; a later put with the same id would replace the earlier name.
        return manufacturers.get(id);
    }

}
