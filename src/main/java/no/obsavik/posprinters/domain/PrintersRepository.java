/*
 * Declares storage for printer configurations, print bundles, bundle items and subnet strings.
 * Each kind can be read as a list, and printers can also be filtered by role. Printers, bundles
 * and items can be added and removed, bundles and items can be cleared, and there is a check for
 * configuration updates. The add methods return a boolean; the other writes return nothing.
 */
package no.obsavik.posprinters.domain;

import java.util.List;

import no.obsavik.posprinters.domain.model.PrintBundle;
import no.obsavik.posprinters.domain.model.PrintBundleItem;
import no.obsavik.posprinters.domain.model.PrinterInfo;

public interface PrintersRepository {

    List<PrinterInfo> getPrinters();

    /**
     * printerType is a printer role, as held in PrinterInfo.getPrinterType().
     */
    List<PrinterInfo> getPrinters(int printerType);

    void savePrinter(PrinterInfo printer);

    boolean addPrinter(PrinterInfo printer);

    void removePrinter(PrinterInfo printer);

    void updateBundleItem(PrintBundleItem bundleItem);

    List<PrintBundle> getBundles();

    boolean addBundle(PrintBundle bundle);

    void removeBundle(PrintBundle bundle);

    void updateBundle(PrintBundle bundle);

    List<PrintBundleItem> getBundleItems();

    boolean addBundleItem(PrintBundleItem bundleItem);

    void removeBundleItem(PrintBundleItem bundleItem);

    void clearBundles();

    void clearBundleItems();

    void checkForConfigurationUpdate();

    void saveSubnets(List<String> subnets);

    List<String> getSubnets();
}
