/*
 * Declares an empty public class with no fields or methods.
 */
package no.obsavik.posprinters.printers.carbon;

public class CarbonPrinterUtility {
}
