/*
 * Sits between the POS app's print requests and the job queue. Receipts are sorted to printers by
 * the role their format needs, and each printer's share becomes one PrintJob. When a task id is
 * present, a PrintBundle with one PrintBundleItem per job is stored in PrintersRepository before
 * the jobs are queued. Outcomes go back as ACTION_PRINT_RESULT broadcasts holding a JSON
 * PrintResult and the task id. Cash drawers on receipt printers, cancelling a printer's queued
 * jobs and app updates are handled here too.
 */
package no.obsavik.posprinters.domain.interactor;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.TagConstraint;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import no.obsavik.appupdater.AppUpdater;
import no.obsavik.appupdater.model.VersionInfo;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.ObsavikPrintService;
import no.obsavik.posprinters.domain.POSCashdrawerFactory;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.model.PrintBundle;
import no.obsavik.posprinters.domain.model.PrintBundleItem;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.printjob.PrintJob;

import rx.Observable;

/**
 * Puts print requests on the job queue, one PrintJob per printer, and reports results back to the
 * POS app by broadcast.
 */
public class POSPrinterService {

    /**
     * Sends the result broadcasts and supplies the package name and version for updates.
     */
    private final Context context;
    private final JobManager jobManager;
    private final PrintersRepository printersRepository;
    private final POSCashdrawerFactory cashdrawerFactory;
    private final POSPrinterDiscoveryManager discoveryManager;
    private final AppUpdater appUpdater;

    @Inject
    public POSPrinterService(Context context, JobManager jobManager, PrintersRepository printersRepository,
                             POSCashdrawerFactory cashdrawerFactory, POSPrinterDiscoveryManager discoveryManager,
                             AppUpdater appUpdater) {
        this.context = context;
        this.jobManager = jobManager;
        this.printersRepository = printersRepository;
        this.cashdrawerFactory = cashdrawerFactory;
        this.discoveryManager = discoveryManager;
        this.appUpdater = appUpdater;
    }

    /**
     * One receipt, one job on the given printer: no role lookup, no bundle, no task bookkeeping.
     */
    public void printOrder(PrinterInfo printerInfo, ReceiptInfo receiptInfo, boolean isTest) {
        List<ReceiptInfo> receipts = new ArrayList<>();
        receipts.add(receiptInfo);
        jobManager.addJobInBackground(new PrintJob(printerInfo, receipts, isTest));
    }

    /**
     * Groups the receipts per printer of their role. With a task id, the request is one bundle
     * with one item per job, which the jobs update as they print.
     */
    public void printOrders(List<ReceiptInfo> receipts) {
        // A receipt whose role has no configured printer is left out; it is reported only when no
        // receipt has a printer.
        Map<PrinterInfo, List<ReceiptInfo>> printerReceipts = groupByPrinter(receipts);

        // The task id comes from the first receipt only; an empty list gives null.
        Long taskId = receipts.isEmpty() ? null : receipts.get(0).getTaskId();
        if (printerReceipts.isEmpty()) {
            L.d("No printer for receipts, task " + taskId);
            // One broadcast for the whole request, with no printer name.
            sendPrintResult(PrintResult.NO_PRINTER_CONFIGURED, null, taskId, receipts);
            return;
        }

        // Made in every case but used only when there is a task id.
        String bundleId = UUID.randomUUID().toString();
        if (taskId != null) {
            PrintBundle bundle = new PrintBundle();
            bundle.setId(bundleId);
            bundle.setTaskId(taskId);
            bundle.setUuid(UUID.randomUUID().toString());
            // The bundle is stored before its items and before any job is queued.
            printersRepository.addBundle(bundle);
            for (ReceiptInfo receiptInfo : receipts) {
                // Set before the jobs below are built, on the same ReceiptInfo objects the grouped
                // lists hold.
                receiptInfo.setBundleId(bundleId);
            }
        }

        for (Map.Entry<PrinterInfo, List<ReceiptInfo>> entry : printerReceipts.entrySet()) {
            // printOrders never marks its jobs as tests.
            PrintJob printJob = new PrintJob(entry.getKey(), entry.getValue(), false);
            if (taskId != null) {
                PrintBundleItem bundleItem = new PrintBundleItem();
                bundleItem.setTaskId(taskId);
                bundleItem.setBundleId(bundleId);
                bundleItem.setUuid(UUID.randomUUID().toString());
                // The item records the job's id, linking each queued job to its bundle entry.
                bundleItem.setJobId(printJob.getJobId());
                printersRepository.addBundleItem(bundleItem);
            }
            jobManager.addJobInBackground(printJob);
        }
    }

    public List<PrinterInfo> getPrinterForReceipt(List<ReceiptInfo> receipts) {
        // The distinct printers the receipts would go to, in first-met order, without printing
        // anything.
        return new ArrayList<>(groupByPrinter(receipts).keySet());
    }

    /**
     * The receipts of each printer of their role, printers in the order first met.
     */
    private Map<PrinterInfo, List<ReceiptInfo>> groupByPrinter(List<ReceiptInfo> receipts) {
        // Insertion order keeps printers, and so their jobs, in the order first met; keys match by
        // PrinterInfo's equals and hashCode.
        Map<PrinterInfo, List<ReceiptInfo>> printerReceipts = new LinkedHashMap<>();
        for (ReceiptInfo receiptInfo : receipts) {
            // A receipt goes to every printer of its role: with two kitchen printers, one kitchen
            // receipt lands in both lists and so in two jobs.
            for (PrinterInfo printerInfo : printersRepository.getPrinters(getPrinterType(receiptInfo))) {
                if (!printerReceipts.containsKey(printerInfo)) {
                    printerReceipts.put(printerInfo, new ArrayList<>());
                }
                printerReceipts.get(printerInfo).add(receiptInfo);
            }
        }
        return printerReceipts;
    }

    /**
     * Printer roles: 1 receipt, 2 kitchen, 3 bar, 4 label.
     */
    private int getPrinterType(ReceiptInfo receiptInfo) {
        switch (receiptInfo.getFormatType()) {
            case ReceiptInfo.RECEIPT_KITCHEN:
            case ReceiptInfo.RECEIPT_KITCHEN_MESSAGE:
                return PrinterInfo.PRINTER_KITCHEN;
            case ReceiptInfo.RECEIPT_BAR:
                return PrinterInfo.PRINTER_BAR;
            case ReceiptInfo.RECEIPT_LABEL:
            case ReceiptInfo.RECEIPT_QUICK_LABELS:
                return PrinterInfo.PRINTER_LABEL;
            // Any other format, including unrecognised ones, goes to receipt printers.
            default:
                return PrinterInfo.PRINTER_DEFAULT_RECEIPT;
        }
    }

    /**
     * Safe on the main thread: the queue cancels in the background.
     */
    public void cancelOrders(PrinterInfo printerInfo) {
        // Cancels every queued job tagged with the printer's id as a string; no callback is
        // passed.
        jobManager.cancelJobsInBackground(null, TagConstraint.ANY, String.valueOf(printerInfo.getId()));
    }

    public Observable<Boolean> openCashDrawer(PrinterInfo printerInfo) {
        return cashdrawerFactory.createCashdrawer(printerInfo).openDrawer();
    }

    public Observable<Integer> getCashDrawerStatus(PrinterInfo printerInfo) {
        return cashdrawerFactory.createCashdrawer(printerInfo).getCashDrawerStatus();
    }

    /**
     * Opens the drawers of the receipt printers that have one; true if any opened.
     */
    public Observable<Boolean> openCashDrawer() {
        // concatMap opens drawers one after another in list order, and a failure is logged and
        // counted as false so the rest still run; reduce gives true if any opened, and false when
        // there is no drawer printer.
        return Observable.from(getDrawerPrinters())
                .concatMap(printerInfo -> openCashDrawer(printerInfo).onErrorReturn(t -> {
                    L.e("Open drawer " + printerInfo.getName(), t);
                    return false;
                }))
                .reduce(false, (opened, open) -> opened || open);
    }

    /**
     * The status of the first receipt printer's drawer, CASH_DRAWER_ERROR when there is none or
     * it can't be read.
     */
    public Observable<Integer> getCashDrawerStatus() {
        List<PrinterInfo> printers = getDrawerPrinters();
        if (printers.isEmpty()) {
            return Observable.just(ObsavikPrintService.CASH_DRAWER_ERROR);
        }
        return getCashDrawerStatus(printers.get(0)).onErrorReturn(t -> {
            L.e("Drawer status " + printers.get(0).getName(), t);
            return ObsavikPrintService.CASH_DRAWER_ERROR;
        });
    }

    private List<PrinterInfo> getDrawerPrinters() {
        List<PrinterInfo> printers = new ArrayList<>();
        // Only printers of the receipt role are considered.
        for (PrinterInfo printerInfo : printersRepository.getPrinters(PrinterInfo.PRINTER_DEFAULT_RECEIPT)) {
            // Cash drawer type 1 is no drawer.
            if (printerInfo.getCashDrawerType() != PrinterInfo.CASH_DRAWER_NONE) {
                printers.add(printerInfo);
            }
        }
        return printers;
    }

    /**
     * Broadcasts a copy of the result, named for the printer and carrying the receipts, so the
     * receiver can find the order.
     */
    public void sendPrintResult(PrintResult printResult, String printerName, Long taskId, List<ReceiptInfo> receipts) {
        // A copy, so the printer name and receipts are never set on the caller's object, which may
        // be a shared constant such as NO_PRINTER_CONFIGURED.
        PrintResult result = new PrintResult(printResult.getResultCode(), printResult.getPrinterStatus());
        result.setPrinterName(printerName);
        result.setReceiptBundle(receipts);

        Intent intent = new Intent(ObsavikPrintService.ACTION_PRINT_RESULT);
        // The result travels as JSON text made by ObsavikPrintService.toJson.
        intent.putExtra(ObsavikPrintService.ARG_PRINT_RESULT, ObsavikPrintService.toJson(result, PrintResult.class));
        if (taskId != null) {
            // Sent as a primitive long and only with a task id, so receivers must handle its
            // absence.
            intent.putExtra(ObsavikPrintService.ARG_TASK_ID, taskId.longValue());
        }
        context.sendBroadcast(intent);
    }

    /**
     * Checks for a newer version and installs it, as the update from the main screen does.
     */
    public void updateApp() {
        // Download and install start only from onUpdateRequired; the other two outcomes at most
        // log.
        appUpdater.checkForUpdate(context.getPackageName(), ObsavikPrintService.getPrintersAppVersion(context), new AppUpdater.AppUpdateCallback() {
            @Override
            public void onUpdateRequired(VersionInfo versionInfo) {
                // A broadcast limited by setPackage to this app, handed to the updater along with
                // the download.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("no.obsavik.posprinters.updater.PRINTERS_PACKAGE_INSTALLED_ACTION").setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);
                appUpdater.downloadAndInstall(versionInfo, new AppUpdater.AppDownloadCallback() {
                    @Override
                    public void onStart() { }

                    @Override
                    public void onProgressChanged(int progress) { }

                    @Override
                    public void onCompleted(File apkFile, VersionInfo versionInfo) { }

                    @Override
                    public void onError(String error) {
                        L.d("Update download failed: " + error);
                    }
                }, new AppUpdater.AppInstallCallback() {
                    @Override
                    public void onStart(Uri apkUri) { }

                    @Override
                    public void onProgressChanged(int progress) { }

                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(String error) {
                        L.d("Update install failed: " + error);
                    }
                }, pendingIntent);
            }

            @Override
            public void onUpdateNotNeeded() { }

            @Override
            public void onUpdateError(String error) {
                L.d("Update check failed: " + error);
            }
        }, true);
    }
}
