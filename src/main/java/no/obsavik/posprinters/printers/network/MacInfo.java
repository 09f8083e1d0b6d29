/*
 * Maps the first three octets of a colon-separated MAC address to a printer manufacturer name,
 * using a fixed table filled in by the constructor.
 */
package no.obsavik.posprinters.printers.network;

import java.util.HashMap;
import java.util.Map;

public class MacInfo {

    private final Map<String, String> manufactures = new HashMap<>();

    public MacInfo() {

        manufactures.put("00:15:94", "Bixolon");
        manufactures.put("00:1B:A9", "Brother");
        manufactures.put("44:D2:44", "Epson");
        manufactures.put("00:47:50", "Tysso");
        manufactures.put("B2:6E:BF", "Tysso");
        manufactures.put("0F:02:17", "Issyzone");
        manufactures.put("12:1F:E0", "Ocom");
        manufactures.put("00:07:4D", "Zebra");
        manufactures.put("48:A4:93", "Zebra");
        manufactures.put("60:95:32", "Zebra");
        manufactures.put("50:57:9C", "Seiko Epson");
        manufactures.put("02:47:50", "Elanda");
    }

    public String getManufacturer(final String macAddress) {
        // Needs more than 8 characters; the prefix is upper-cased so that lowercase hex matches,
        // for example 00:15:94:aa:bb:cc gives Bixolon. Null, short or unknown addresses give an
        // empty string.
        if (macAddress != null && macAddress.length() > 8) {
            final String key = macAddress.toUpperCase().substring(0, 8);
            if(manufactures.containsKey(key)) {
                return manufactures.get(macAddress.toUpperCase().substring(0, 8));
            }
        }
        return "";
    }
}
