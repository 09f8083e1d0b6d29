/*
 * Persists printer configuration, scanned subnets, print bundles and bundle items as object lists
 * in the app's default SharedPreferences, plus a version number used to migrate stored printers.
 * Every change follows the same pattern: get the whole list, change it in memory, then set it
 * back. The migrations in checkForConfigurationUpdate rewrite the stored printer list, then record
 * the current version so they are not repeated.
 */
package no.obsavik.posprinters.printers.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.basv.simplepreference.IntegerPreference;
import com.basv.simplepreference.ObjectListPreference;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import no.obsavik.mobile.pos.json.Json;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.model.PrintBundle;
import no.obsavik.posprinters.domain.model.PrintBundleItem;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.network.MacInfo;

public class PreferencesPrintersRepository implements PrintersRepository {

    /**
     * Version written after migrating. The stored value chooses which migration steps run.
     */
    private static final int CONFIGURATION_VERSION = 5;
    private final ObjectListPreference<PrinterInfo> configuredPrinters;
    private final ObjectListPreference<String> subnets;
    private final ObjectListPreference<PrintBundle> bundles;
    private final ObjectListPreference<PrintBundleItem> bundleItems;
    private final IntegerPreference configurationVersion;

    @Inject
    public PreferencesPrintersRepository(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        configuredPrinters = new ObjectListPreference<PrinterInfo>(
                sharedPreferences,
                "pref_configured_printers_key",
                new ArrayList<PrinterInfo>(),
                PrinterInfo.class
        );
        subnets = new ObjectListPreference<String>(
                sharedPreferences,
                "pref_configured_subnets",
                new ArrayList<String>(),
                String.class
        );
        bundles = new ObjectListPreference<>(
                sharedPreferences,
                "print_bundles",
                new ArrayList<>(),
                PrintBundle.class
        );
        bundleItems = new ObjectListPreference<>(
                sharedPreferences,
                "print_bundle_items",
                new ArrayList<>(),
                PrintBundleItem.class
        );
        // Defaults to 1 when nothing is stored, so a fresh install passes through every migration
        // step once, on an empty printer list.
        configurationVersion = new IntegerPreference(
                sharedPreferences,
                "pref_configuration_version_key",
                1
        );
    }

    @Override
    public List<PrinterInfo> getPrinters() {
        return configuredPrinters.get();
    }

    /**
     * Duplicates are found by PrinterInfo equality and rejected with false. When the stored list
     * is empty and the printer has no types yet, it gets the default receipt type, so the first
     * configured printer becomes the receipt printer.
     */
    @Override
    public boolean addPrinter(PrinterInfo printer) {
        L.d("Add printer: " + printer.getId());
        List<PrinterInfo> printerInfos = configuredPrinters.get();
        if (printerInfos.contains(printer)) {
            return false;
        }
        if (printerInfos.isEmpty() && printer.getPrinterType().isEmpty()) {
            printer.getPrinterType().add(PrinterInfo.PRINTER_DEFAULT_RECEIPT);
        }
        printerInfos.add(printer);
        configuredPrinters.set(printerInfos);
        L.d("Printer added " + Json.toJson(printer));
        return true;
    }

    /**
     * Removing a printer that is not stored leaves the list unchanged, but the list is still
     * written back and the removal logged.
     */
    @Override
    public void removePrinter(PrinterInfo printer) {
        List<PrinterInfo> printerInfos = configuredPrinters.get();
        printerInfos.remove(printer);
        configuredPrinters.set(printerInfos);
        L.d("Printer removed " + Json.toJson(printer));
    }

    /**
     * Replaces the stored entry equal to the given printer at the same position, keeping list
     * order. A printer with no equal entry causes an IllegalArgumentException.
     */
    @Override
    public void savePrinter(PrinterInfo printer) {
        List<PrinterInfo> printerInfos = configuredPrinters.get();
        int index = printerInfos.indexOf(printer);
        if (index == -1) {
            throw new IllegalArgumentException("Printer does not exist");
        }
        printerInfos.remove(index);
        printerInfos.add(index, printer);
        configuredPrinters.set(printerInfos);
        L.d("Printer configuration changed " + Json.toJson(printer));
    }

    /**
     * Returns a new list of printers whose type list contains the given type. If the preference
     * was never written, the result is empty.
     */
    @Override
    public List<PrinterInfo> getPrinters(int printerType) {
        List<PrinterInfo> printerInfos = new ArrayList<>();
        if (configuredPrinters.isSet()) {
            for (PrinterInfo printerInfo : configuredPrinters.get()) {
                if (printerInfo.getPrinterType().contains(printerType)) {
                    printerInfos.add(printerInfo);
                }
            }
        }
        return printerInfos;
    }

    @Override
    public void checkForConfigurationUpdate() {
        // Older configurations run every migration step from their version onward
        switch (configurationVersion.get()) {
            // Example: a stored 2 runs the network-manufacturer and delay step, then falls through
            // to the width and logo step. A stored 4 or 5 reaches default and runs nothing.
            case 1:
                updateLogoPrintingSupport();
            case 2:
                updateOcomPrintersSupportAndOpDelay();
            case 3:
                updateTyssoPrintersSupport();
            case 5:
            default:
                break;
        }
        // Written unconditionally, so versions with no case are also set to the current one.
        configurationVersion.set(CONFIGURATION_VERSION);
    }

    @Override
    public void saveSubnets(List<String> subnets) {
        this.subnets.set(subnets);
    }

    @Override
    public List<String> getSubnets() {
        return subnets.get();
    }

    /**
     * Unlike the other add methods, any exception while reading or writing the list is printed and
     * reported as false.
     */
    @Override
    public boolean addBundle(PrintBundle bundle) {
        try {
            List<PrintBundle> bundles = this.bundles.get();

            if (bundles.contains(bundle)) {
                return false;
            }

            bundles.add(bundle);
            this.bundles.set(bundles);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void removeBundle(PrintBundle bundle) {
        List<PrintBundle> bundles = this.bundles.get();
        bundles.remove(bundle);
        this.bundles.set(bundles);
    }

    /**
     * Bundles match on task id, UUID and id together, and only the status is copied onto each
     * stored match. The log line runs for every stored bundle, not just matches.
     */
    @Override
    public void updateBundle(PrintBundle bundle) {
        List<PrintBundle> bundles = this.bundles.get();
        for (PrintBundle b : bundles) {
            if (b.getTaskId() == bundle.getTaskId() && b.getUuid().equals(bundle.getUuid()) && b.getId().equals(bundle.getId())) {
                b.setStatus(bundle.getStatus());
            }
            L.d("       b.getId() = " + bundle.getId() + "     b.getTaskId() = " + b.getTaskId() + "    b.getUuid() = " + b.getUuid() + "   b.getStatus() = " + b.getStatus());
        }
        this.bundles.set(bundles);
    }

    @Override
    public List<PrintBundle> getBundles() {
        return this.bundles.get();
    }

    @Override
    public void clearBundles() {
        bundles.delete();
    }

    /**
     * Duplicate check by equality, as in addBundle, but exceptions are not caught here.
     */
    @Override
    public boolean addBundleItem(PrintBundleItem bundleItem) {
        List<PrintBundleItem> bundleItems = this.bundleItems.get();

        if (bundleItems.contains(bundleItem)) {
            return false;
        }

        bundleItems.add(bundleItem);
        this.bundleItems.set(bundleItems);

        return true;
    }

    @Override
    public void removeBundleItem(PrintBundleItem bundleItem) {
        List<PrintBundleItem> bundleItems = this.bundleItems.get();
        bundleItems.remove(bundleItem);
        this.bundleItems.set(bundleItems);
    }

    /**
     * Matches on task id, UUID and job id, copies only the status onto each matching stored item,
     * then writes the whole list back.
     */
    @Override
    public void updateBundleItem(PrintBundleItem bundleItem) {
        List<PrintBundleItem> bundleItems = this.bundleItems.get();

        for (PrintBundleItem bi : bundleItems) {
            if (bi.getTaskId() == bundleItem.getTaskId() && bi.getUuid().equals(bundleItem.getUuid()) && bi.getJobId().equals(bundleItem.getJobId())) {
                bi.setStatus(bundleItem.getStatus());
            }
        }

        this.bundleItems.set(bundleItems);
    }

    @Override
    public List<PrintBundleItem> getBundleItems() {
        return this.bundleItems.get();
    }

    @Override
    public void clearBundleItems() {
        bundleItems.delete();
    }

    public List<PrintBundleItem> getBundleItems(long taskId) {
        List<PrintBundleItem> bundleItems = new ArrayList<>();
        if (this.bundleItems.isSet()) {
            for (PrintBundleItem b : this.bundleItems.get()) {
                if (b.getTaskId() == taskId)
                    bundleItems.add(b);
            }
        }
        return bundleItems;
    }

    /**
     * Applies to network printers only, looking up the manufacturer from the stored hardware
     * address through MacInfo. A name containing the checked substring, compared in lowercase, is
     * saved and gets an operations delay of 1. Every other network printer gets 0, replacing any
     * earlier delay.
     */
    private void updateOcomPrintersSupportAndOpDelay() {
        MacInfo macResolver = new MacInfo();
        List<PrinterInfo> list = configuredPrinters.get();
        for (PrinterInfo printerInfo : list) {
            if (printerInfo.getConnectionType() == PrinterInfo.PRINTER_TYPE_NETWORK) {
                String manufacturer = macResolver.getManufacturer(printerInfo.getHwAddress());
                if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("ocom")) {
                    printerInfo.setManufacturer(manufacturer);
                    printerInfo.setOperationsDelay(1L);
                } else {
                    printerInfo.setOperationsDelay(0L);
                }
            }
        }
        configuredPrinters.set(list);
    }

    /**
     * Looks up only network printers that have no manufacturer yet, so printers named by the
     * previous step are skipped. A match on the checked substring stores the manufacturer, sets a
     * print width of 48, and marks logo printing as both supported and enabled.
     */
    private void updateTyssoPrintersSupport() {
        MacInfo macResolver = new MacInfo();
        List<PrinterInfo> list = configuredPrinters.get();
        for (PrinterInfo printerInfo : list) {
            if (printerInfo.getConnectionType() == PrinterInfo.PRINTER_TYPE_NETWORK
                    && TextUtils.isEmpty(printerInfo.getManufacturer())) {
                String manufacturer = macResolver.getManufacturer(printerInfo.getHwAddress());
                if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("tysso")) {
                    printerInfo.setManufacturer(manufacturer);
                    printerInfo.setPrintWidth(48);
                    printerInfo.setSupportsLogoPrint(true);
                    printerInfo.setLogoPrintEnabled(true);
                }
            }
        }
        configuredPrinters.set(list);
    }

    /**
     * The listed built-in and serial connection types are marked as supporting logos, while their
     * enabled flag is left as it was. Other printers whose stored manufacturer contains the
     * checked name get both support and enablement, and the rest stay unchanged.
     */
    private void updateLogoPrintingSupport() {
        List<PrinterInfo> list = configuredPrinters.get();
        for (PrinterInfo printerInfo : list) {
            if (printerInfo.getConnectionType() == PrinterInfo.PRINTER_TYPE_CASIO_BUILT_IN
                    || printerInfo.getConnectionType() == PrinterInfo.PRINTER_TYPE_CARBON_BUILT_IN
                    || printerInfo.getConnectionType() == PrinterInfo.PRINTER_TYPE_GALDAVEL_BUILT_IN
                    || printerInfo.getConnectionType() == PrinterInfo.PRINTER_TYPE_TELPO_BUILT_IN
                    || printerInfo.getConnectionType() == PrinterInfo.PRINTER_TYPE_TELPO_SERVICE_USB
                    || printerInfo.getConnectionType() == PrinterInfo.PRINTER_TYPE_SERIAL) {
                printerInfo.setSupportsLogoPrint(true);
            } else if (!TextUtils.isEmpty(printerInfo.getManufacturer())
                    && printerInfo.getManufacturer().toLowerCase().contains("bixolon")) {
                printerInfo.setSupportsLogoPrint(true);
                printerInfo.setLogoPrintEnabled(true);
            }
        }
        configuredPrinters.set(list);
    }
}
