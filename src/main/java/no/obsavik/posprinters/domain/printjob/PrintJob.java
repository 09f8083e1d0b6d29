/*
 * Queued task that sends one bundle of receipts to one printer and reports the outcome. The
 * constructor registers it as a persistent job, grouped and tagged by printer id. When the queue
 * runs it, onRun checks USB permission where needed and prints through doPrint, which formats each
 * receipt and passes it to the printer manager. onRun then records the outcome on the stored
 * bundle items and bundles for the receipt's task. A result is sent for non-test jobs when this
 * bundle fails, when every bundle of the task has printed, or when there is no task id.
 * shouldReRunOnThrowable turns thrown failures into delayed retries, or into an error result
 * followed by a cancel.
 */
package no.obsavik.posprinters.domain.printjob;

import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.mobile.pos.data.Payment;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.interactor.POSPrinterManager;
import no.obsavik.posprinters.domain.interactor.POSPrinterService;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintBundle;
import no.obsavik.posprinters.domain.model.PrintBundleItem;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoderFactory;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatterFactory;
import no.obsavik.posprinters.domain.receiptformat.obsavik.ObsavikReceiptFormatterFactory;
import no.obsavik.posprinters.domain.util.UsbPermissionManager;

public class PrintJob extends Job {

    /**
     * Random per instance and persisted with the job. Bundle items store it as their job id, which
     * is how onRun finds the item this job printed.
     */
    private final String id = UUID.randomUUID().toString();
    private PrinterInfo printerInfo;
    /**
     * Printed in list order; the first element supplies the task id, bundle id and keep-in-queue
     * flag for the whole job.
     */
    private final List<ReceiptInfo> receiptBundle;
    /**
     * Test jobs still print and update bundle bookkeeping, but they never send a result and never
     * open the cash drawer.
     */
    private boolean isTestReceipt = false;

    /**
     * These are transient, so they are not written out with the persisted job; onRun needs them
     * injected into each instance before it runs.
     */
    @Inject transient Context context;
    @Inject transient POSPrinterManager printerManager;
    @Inject transient POSPrinterService printerService;
    @Inject transient JobManager printJobManager;
    @Inject transient UsbPermissionManager usbPermissionManager;
    @Inject transient PrintersRepository printersRepository;
    @Inject transient POSDataEncoderFactory dataEncoderFactory;
    private String bundleId;


    public PrintJob (PrinterInfo printerInfo, List<ReceiptInfo> receiptBundle, boolean isTestReceipt) {
        // Priority is 10. Grouping by printer id makes the queue run jobs for the same printer one
        // at a time, and the same id is added as a tag.
        super(new Params(10).groupBy(String.valueOf(printerInfo.getId())).persist().addTags(String.valueOf(printerInfo.getId())));
        this.printerInfo = printerInfo;
        this.receiptBundle = receiptBundle;
        this.isTestReceipt = isTestReceipt;
    }

    @Override
    public void onAdded () {
        L.d("ON ADDED " + id + " " + printerInfo.getName());
    }

    @Override
    public void onRun () {

        // Without printer info there is nothing to print or report, so the job returns normally
        // and sends no result.
        if (printerInfo == null) return;

        L.d("ON RUN RECEIPT TYPE = " + printerInfo.getFormatType() + " ID = " +
                id + " ON PRINTER = " + printerInfo.getName());

        PrintResult printResult;
        // Stays null for an empty bundle; otherwise it is the first receipt's task id, which
        // switches on the bundle bookkeeping below.
        Long taskId = null;
        boolean canSendResult = false;

        if (receiptBundle.size() > 0) {
            taskId = receiptBundle.get(0).getTaskId();
        }

        // connection type 2 is USB
        if (printerInfo.getConnectionType() == PrinterInfo.PRINTER_TYPE_USB) {
            // Blocks until the permission observable emits its first value. A refusal becomes an
            // error result without any printing.
            boolean hasPermission = usbPermissionManager.requestPermission(printerInfo)
                    .toBlocking().first();

            if (!hasPermission) {
                printResult = new PrintResult(PrintResult.ERROR, PosPrinterStatus.READY);
            } else {
                printResult = doPrint();
            }
        } else {
            printResult = doPrint();
        }

        L.d("PRINT RESULT " + printResult + " ID = " + id + " " + printerInfo.getName());

        if (taskId != null) {
            // Writes this job's own outcome onto its item, then recounts the statuses of every
            // stored item sharing this receipt's task id and bundle id.
            List<PrintBundleItem> printBundleItems = printersRepository.getBundleItems();
            if (printBundleItems != null) {
                int inProgressReceipts = 0;
                int printedReceipts = 0;
                int failedReceipts = 0;
                int totalBundleReceipts = 0;
                ReceiptInfo receiptInfo = receiptBundle.get(0);

                L.d("PRINT BUNDLE ITEMS FOR TASK ID = " + receiptInfo.getTaskId());

                for (PrintBundleItem bundleItem : printBundleItems) {
                    if (bundleItem.getTaskId() == receiptInfo.getTaskId() && bundleItem.getBundleId().equals(receiptInfo.getBundleId())) {
                        if (bundleItem.getJobId().equals(id)) {
                            L.d("\t\tFETCHING BUNDLE ID = " + bundleItem.getBundleId() + " JOB ID = " + bundleItem.getJobId());
                            // Updating this item before the switch below means the counts already
                            // include this job's new status.
                            bundleItem.setStatus(printResult.isSuccess() ? 1 : 2);
                            printersRepository.updateBundleItem(bundleItem);
                        }
                        // status: 0 in progress, 1 printed, 2 failed
                        switch (bundleItem.getStatus()) {
                            case 0:
                                inProgressReceipts++;
                                break;
                            case 1:
                                printedReceipts++;
                                break;
                            case 2:
                                failedReceipts++;
                                break;
                        }
                        totalBundleReceipts++;
                    }
                }
                L.d("\t\tinProgressReceipts = " + inProgressReceipts);
                L.d("\t\tprintedReceipts = " + printedReceipts);
                L.d("\t\tfailedReceipts = " + failedReceipts);
                L.d("\t\ttotalBundleReceipts = " + totalBundleReceipts);
                L.d("\t\t------------ ");

                    // A failure marks only the matching bundle as failed (2) and allows the error
                    // to be reported at once; the loop stops at the first match.
                    List<PrintBundle> bundles = printersRepository.getBundles();
                    L.d("\t\tprintResult.isSuccess() = " + printResult.isSuccess());
                    if (!printResult.isSuccess()) {
                        for (PrintBundle bundle : bundles) {
                            if (bundle.getTaskId() == receiptInfo.getTaskId() && bundle.getId().equals(receiptInfo.getBundleId())) {
                                bundle.setStatus(2);
                                printersRepository.updateBundle(bundle);
                                canSendResult = true;

                                break;
                            }
                        }
                    }
                        // The bundle counts as done only when every one of its items is printed.
                        // Example: three items, two printed by earlier jobs and this one
                        // succeeding, give 3 of 3, so the bundle is marked printed.
                        if (printedReceipts == totalBundleReceipts) {
                            L.d("ALL RECEIPTS OF BUNDLE " + receiptInfo.getBundleId() + " FOR TASK = " +
                                    receiptInfo.getTaskId() + " SUCCESSFULLY PRINTED");
                            for (PrintBundle bundle : bundles) {
                                L.d("       bundle.getId() = " + bundle.getId() + "     bundle.getTaskId() = " + bundle.getTaskId() +
                                        "     bundle.getUuid() = " + bundle.getUuid());
                                if (bundle.getTaskId() == receiptInfo.getTaskId() && bundle.getId().equals(receiptInfo.getBundleId())) {
                                    bundle.setStatus(1);
                                    printersRepository.updateBundle(bundle);
                                    break;
                                }
                            }
                            L.d("\t\t------------ ");
                            // Other bundles of the same task may still be pending in other jobs.
                            // Only when every bundle of the task has status 1 are the bundles and
                            // items removed and a result sent, so the job that finishes the task
                            // last reports it.
                            boolean canRemoveBundles = true;
                            for (PrintBundle bundle : bundles) {
                                L.d("       bundle.getId() = " + bundle.getId() + "     bundle.getTaskId() = " + bundle.getTaskId() +
                                        "     bundle.getStatus() = " + bundle.getStatus());
                                if (bundle.getTaskId() == receiptInfo.getTaskId()) {
                                    if (bundle.getStatus() != 1) {
                                        canRemoveBundles = false;
                                    }
                                }
                            }
                            L.d("\t\tFULLY PRINTED = " + canRemoveBundles);
                            if (canRemoveBundles) {
                                L.d("ALL PRINT RECEIPTS FOR TASK = " + receiptInfo.getTaskId() +
                                        " SUCCESSFULLY PRINTED");
                                for (PrintBundle bundle : bundles) {
                                    if (bundle.getTaskId() == receiptInfo.getTaskId()) {
                                        printersRepository.removeBundle(bundle);
                                    }
                                }
                                // Items are matched on task id alone, from the list read before
                                // this job's update.
                                for (PrintBundleItem bundleItem : printBundleItems) {
                                    if (bundleItem.getTaskId() == receiptInfo.getTaskId()) {
                                        printersRepository.removeBundleItem(bundleItem);
                                    }
                                }
                                canSendResult = true;
                            }

                    }
            }
        } else {
            // With no task id there is no bundle to track, so the result is sent straight away.
            canSendResult = true;
        }
        L.d("\t\tSENDRESULT = " + canSendResult);
        if (!isTestReceipt && canSendResult) {
            if (printResult.isSuccess()) {
                printerService.sendPrintResult(printResult, printerInfo.getName(), taskId, receiptBundle);
            } else if (shouldKeepInQueue()) {
                throw new IllegalStateException("Retry this job to keep it in queue");
            } else {
                printerService.sendPrintResult(printResult, printerInfo.getName(), taskId, receiptBundle);
            }
        }
        // Pauses two seconds while the job manager still reports jobs, spacing consecutive prints;
        // an interruption only ends the pause early.
        if (printJobManager.count() > 0) {
            L.d("PrintJob", "doPrint: delay before next job. Jobs count: " + printJobManager.count());
            try {Thread.sleep(2000);} catch (InterruptedException e) {}
        }
    }

    /**
     * Prints each receipt in order and returns the last result; the first failure stops all
     * further servings, copies and receipts. With an empty bundle nothing prints and
     * NO_PRINTER_CONFIGURED is returned.
     */
    private PrintResult doPrint () {
        L.d("doPrint: receipts count: " + receiptBundle.size());
        L.d("doPrint: receipt copies count: " + printerInfo.getKitchenReceiptCopiesCount());
        POSDataEncoder dataEncoder = dataEncoderFactory.getEncoder(context, printerInfo);
        POSReceiptFormatterFactory formatterFactory = new ObsavikReceiptFormatterFactory(context, printerInfo, dataEncoder);
        // A width set to the printer-defined marker is replaced by querying the printer. The
        // answer is stored on printerInfo before any receipt is formatted.
        if (printerInfo.getPrintWidth() == PrinterInfo.PRINTER_DEFINED_WIDTH) {
            printerInfo.setPrintWidth(getPrintWidth());
        }
        PrintResult printResult = PrintResult.NO_PRINTER_CONFIGURED;
        for (int i = 0; i < receiptBundle.size(); i++) {
            ReceiptInfo receiptInfo = receiptBundle.get(i);
            // format type 2 is a kitchen receipt, printed in the configured number of copies
            int receiptToPrintCount = (receiptInfo.getFormatType() == ReceiptInfo.RECEIPT_KITCHEN) ? printerInfo.getKitchenReceiptCopiesCount() : 1;
            for (int receiptToPrintIndex = 0; receiptToPrintIndex < receiptToPrintCount; receiptToPrintIndex++) {

                // For split servings the receipt is printed once per distinct serving id.
                // setServing changes the same receipt object before each format, so the last
                // serving printed stays set afterwards.
                if (printSeparateServings(receiptInfo)) {
                    Set<String> servingIds = getAllReceiptServings(receiptInfo);
                    for (String servingId : servingIds) {
                        receiptInfo.setServing(servingId);
                        printResult = printReceipt(receiptInfo, formatterFactory.getFormatter(receiptInfo));
                        if (!printResult.isSuccess()) {
                            break;
                        }
                    }
                } else {
                    printResult = printReceipt(receiptInfo, formatterFactory.getFormatter(receiptInfo));
                }

                if (!printResult.isSuccess()) {
                    break;
                }
                // Example: with 3 kitchen copies there is a pause after copies 0 and 1, but not
                // after copy 2.
                if (receiptToPrintIndex < printerInfo.getKitchenReceiptCopiesCount() - 1) {
                    try {Thread.sleep(2000);} catch (InterruptedException e) {}
                }
            }

            // A failed receipt stops the remaining receipts of this bundle.
            if (!printResult.isSuccess()) {
                break;
            }
            // A two-second pause separates receipts, with none after the last.
            if (i < receiptBundle.size() - 1) {
                try {Thread.sleep(2000);} catch (InterruptedException e) {}
            }
        }
        return printResult;
    }

    /**
     * True only for kitchen receipts on printers set to split servings, and only when some line
     * has a serving; otherwise the receipt prints whole.
     */
    private boolean printSeparateServings (ReceiptInfo receiptInfo) {
        if (receiptInfo.getFormatType() == ReceiptInfo.RECEIPT_KITCHEN
                && printerInfo.isPrintSeparateServingReceipts()) {
            return !getAllReceiptServings(receiptInfo).isEmpty();
        }
        return false;
    }

    /**
     * A line's own serving wins over its product's, and lines with neither are skipped. Example:
     * lines with servings A and A plus a product serving B give {A, B}, iterated in HashSet order.
     */
    private Set<String> getAllReceiptServings (ReceiptInfo receiptInfo) {
        Set<String> servings = new HashSet<>();
        for (OrderLine line : receiptInfo.getOrder().getLines()) {
            if (line.getServing() != null) {
                servings.add(line.getServing().getId());
            } else if (line.getProduct().getServing() != null) {
                servings.add(line.getProduct().getServing().getId());
            }
        }
        return servings;
    }

    private PrintResult printReceipt (ReceiptInfo receiptInfo, POSReceiptFormatter formatter) {
        // A null document means there is nothing to print; it is reported as success, so the
        // bundle carries on.
        PrintDocument printDocument = formatter.format(receiptInfo);

        if (printDocument != null) {
            // The drawer opens only when the receipt calls for it and the printer has a drawer
            // type other than none.
            boolean shouldOpenDrawer = shouldOpenDrawer(receiptInfo) && printerInfo.getCashDrawerType() != PrinterInfo.CASH_DRAWER_NONE;

            // Blocks for the printer manager's first emitted result.
            return printerManager.printDocument(printerInfo, printDocument, shouldOpenDrawer).toBlocking().first();
        }
        return new PrintResult(PrintResult.SUCCESS, PosPrinterStatus.READY);
    }

    private boolean shouldOpenDrawer (ReceiptInfo receiptInfo) {
        // Test, keep-in-queue, copy, workshop-parked and preliminary receipts never open the
        // drawer.
        if (isTestReceipt || receiptInfo.keepInQueue() || receiptInfo.isReceiptCopy()
                || receiptInfo.isWorkshopParkedOrder() || receiptInfo.isReceiptPrelim()) {
            L.d("Do not open drawer: " + receiptInfo.isReceiptCopy() + ", "
                    + receiptInfo.isWorkshopParkedOrder() + ", " + receiptInfo.isReceiptPrelim());
            return false;
        }
        // Of the remaining receipts, only primary ones can open it, and only when the order
        // qualifies.
        if (receiptInfo.getFormatType() == ReceiptInfo.RECEIPT_PRIMARY) {
            return shouldOpenDrawerForOrder(receiptInfo.getOrder());
        }

        return false;
    }

    /**
     * True when any payment is of the CASH or CURRENCY type, or when positive change is due; a
     * null order never opens the drawer.
     */
    private boolean shouldOpenDrawerForOrder (Order order) {
        if (order != null) {
            // Called before payments and change are read; its return value is not kept.
            order.getAmount(true);
            List<Payment> payments = order.getPayments();
            for (Payment payment : payments) {
                if (payment.getType() == Payment.PaymentType.CASH || payment.getType() == Payment.PaymentType.CURRENCY) {
                    return true;
                }
            }
            if (order.getChange() != null && order.getChange().isPositive()) {
                return true;
            }
        }
        return false;
    }

    private int getPrintWidth () {
        // Blocks for the printer manager's first emitted width.
        return printerManager.getPrintWidth(printerInfo).toBlocking().first();
    }

    @Override
    protected void onCancel (int cancelReason, Throwable throwable) {
        L.d("CANCELLED " + id + " " + printerInfo.getName());
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable (Throwable throwable, int runCount, int maxRunCount) {
        L.d("throwable class =  " + throwable);
        L.d("SHOULD RE-RUN " + throwable.getMessage() + id + " " + printerInfo.getName());
        L.e(throwable);
        // Keep-in-queue jobs retry every two seconds at priority 1, bounded only by getRetryLimit.
        if (shouldKeepInQueue()) {
            L.d("Retrying (keep in queue) " + id + " " + printerInfo.getName());
            RetryConstraint retryConstraint = new RetryConstraint(true);
            retryConstraint.setNewPriority(1);
            retryConstraint.setNewDelayInMs(2000L);
            return retryConstraint;
        } else if (throwable.getCause() instanceof SocketTimeoutException && runCount <= 2) {
            L.d("Retrying " + id + " " + printerInfo.getName());
            RetryConstraint retryConstraint = new RetryConstraint(true);
            retryConstraint.setNewPriority(1);
            retryConstraint.setNewDelayInMs(100L);
            return retryConstraint;
        }

        L.d("Cancelling " + id + " " + printerInfo.getName());
        // Every other failure first reports an error result, since onRun sent none, and then
        // cancels the job.
        Long taskId = (receiptBundle.size() > 0) ? receiptBundle.get(0).getTaskId() : null;
        PrintResult printResult = new PrintResult(PrintResult.ERROR, new PosPrinterStatus(4, 1));
        printerService.sendPrintResult(printResult, printerInfo.getName(), taskId, receiptBundle);
        return RetryConstraint.CANCEL;
    }

    private boolean shouldKeepInQueue () {
        // Reads only the first receipt's flag, so it needs a non-empty bundle.
        return receiptBundle.get(0).keepInQueue();
    }

    @Override
    protected int getRetryLimit () {
        // Caps total runs at 10000; in practice only the keep-in-queue branch, retrying two
        // seconds apart, approaches it.
        return 10000;
    }

    public String getJobId () {
        return id;
    }

    public List<ReceiptInfo> getReceiptBundle() {
        return receiptBundle;
    }
}
