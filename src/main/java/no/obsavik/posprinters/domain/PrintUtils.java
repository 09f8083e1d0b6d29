/*
 * Printing helpers in three groups: checks for built-in printer hardware by the device's
 * manufacturer and model, or by an installed package; number-to-text formatting for receipts; and
 * conversion of text to printer bytes. The byte conversion first passes ASCII through unchanged
 * and then maps a fixed set of accented letters to their own byte values.
 */
package no.obsavik.posprinters.domain;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import no.obsavik.mobile.pos.data.Decimal;

public class PrintUtils {


    // -------------------------------------------------------------------------

    // manufacturer-based methods
    public static boolean hasCasioBuiltInPrinter() {
        // Both manufacturer and model must match, ignoring case; the same manufacturer with a
        // different model gives false.
        return Build.MANUFACTURER.equalsIgnoreCase("Casio") && Build.MODEL.equalsIgnoreCase("V-R200");
    }


    public static boolean hasCarbonPrinter() {
        // Any Solralio device counts, whatever its model.
        return Build.MANUFACTURER.equalsIgnoreCase("Solralio");
    }
    // -------------------------------------------------------------------------

    // package-based methods
    public static boolean hasGaldavelPrinter(Context context) {
        // Detection rests only on whether this package is installed, through checkPackage.
        String PACKAGE_NAME = "Galdavel.WestPA";
        return checkPackage(context, PACKAGE_NAME);
    }

    public static boolean hasTelpoPrinter(Context context) {
        String PACKAGE_NAME = "com.telpo.tps550.api";
        return checkPackage(context, PACKAGE_NAME);
    }


    /**
     * PackageManager reports a missing package by throwing NameNotFoundException, so success means
     * installed and the catch means not installed.
     */
    public static boolean checkPackage(Context context, String PACKAGE_NAME) {
        PackageManager packageManager = context.getPackageManager();

        try {
            // Flag 0 requests no extra package details; only whether the lookup throws matters
            // here.
            packageManager.getPackageInfo(PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    // -------------------------------------------------------------------------

    private static boolean useCarbonPrinter = false;

    /**
     * Appends one byte per char in string order, without clearing the list first, so earlier
     * contents stay at the front.
     */
    public static void replaceChars(String s, List<Byte> availableCharsList) {
        for (char c : s.toCharArray()) {

            availableCharsList.add(replaceChars(c));
        }
    }


    /**
     * A double with a fraction prints in its usual form, e.g. 2.5 gives "2.5", while a whole value
     * prints with no decimals, e.g. 3.0 gives "3".
     */
    public static String beautifyDouble(double d) {
        String str;
        // For NaN this test is true, so NaN goes through the "%s" branch and prints as "NaN".
        if (d % 1 != 0) {
            str = String.format("%s", d);
        } else {
            str = String.format("%.0f", d);
        }
        return str;
    }

    /**
     * Converts to BigDecimal so Decimal values are formatted by the same rules.
     */
    public static String beautifyDecimal(Decimal decimal) {
        return beautifyBigDecimal(decimal.toBigDecimal());
    }

    public static String beautifyBigDecimal(BigDecimal bigDecimal) {
        // Dividing by one leaves only the fractional part, e.g. 12.40 gives 0.40 and 12.00 gives
        // 0.00.
        BigDecimal remaining = bigDecimal.remainder(BigDecimal.ONE);
        if (remaining.compareTo(BigDecimal.ZERO) == 0) {
            // A whole value drops its scale, e.g. 12.00 gives "12"; toPlainString keeps 1E+3 as
            // "1000" rather than in exponent form.
            return  bigDecimal.setScale(0, RoundingMode.HALF_UP).toPlainString();
        } else {
            // Any fraction is forced to two places with half-up rounding, e.g. 2.345 gives "2.35"
            // and 2.5 gives "2.50".
            return bigDecimal.setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
    }

    // Maps Latin-1 letters to their codes in the printer's code page
    public static byte replaceChars(char c) {
        // Codes 0 to 126 are sent as the same byte, e.g. 'A' (65) gives 65.
        if (c < 127) {
            return (byte) c;
        }

        byte b;
        // Subtracting 256 turns chars 127 to 255 into the same negative numbers their bytes have,
        // so the cases are written in signed byte form.
        switch (c - 256) {
            case -42: // Ö
                b = -103;
                break;
            case -40: // Ø
                b = -99;
                break;
            case -32: // à
                b = -123;
                break;
            case -30: // â
                b = -125;
                break;
            case -12: // ô
                b = -109;
                break;
            case -10: // ö
                b = -108;
                break;
            case -18: // î
                b = -116;
                break;
            case -17: // ï
                b = -117;
                break;
            case -8: // ø
                b = -101;
                break;
            case -7: // ù
                b = -105;
                break;
            case -5: // û
                b = -106;
                break;
            case -4: // ü
                b = -127;
                break;
            case -60: // Ä
                b = -114;
                break;
            case -59: // Å
                b = -113;
                break;
            case -58: // Æ
                b = -110;
                break;
            case -57: // Ç
                b = -128;
                break;
            case -28: // ä
                b = -124;
                break;
            case -27: // å
                b = -122;
                break;
            case -26: // æ
                b = -111;
                break;
            case -24: // è
                b = -118;
                break;
            case -23: // é
                b = -126;
                break;
            case -22: // ê
                b = -120;
                break;
            case -21: // ë
                b = -119;
                break;

            default:
                // Any char not listed keeps its low eight bits, e.g. char 200 gives -56; chars
                // above 255 lose their high bits.
                b = (byte) (c - 256);
                break;
        }

        return b;
    }
}
