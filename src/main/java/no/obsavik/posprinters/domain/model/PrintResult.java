/*
 * Carries the outcome of a print attempt as an integer code (SUCCESS, ERROR or NOTHING_TO_PRINT).
 * Setters can add an optional printer name, printer status, receipt text and list of receipt
 * entries. Callers test isSuccess or isNothingToPrint rather than comparing codes, and
 * NO_PRINTER_CONFIGURED is one ready-made error result.
 */
package no.obsavik.posprinters.domain.model;

import java.util.List;

public class PrintResult {
    private int result;

    public static final int SUCCESS = 0;
    public static final int ERROR = 1;
    public static final int NOTHING_TO_PRINT = 2;
    /**
     * Built once in the static initializer with ERROR and a fixed PosPrinterStatus; every
     * reference gets this same instance.
     */
    public static final PrintResult NO_PRINTER_CONFIGURED;

    private String printerName;
    private PosPrinterStatus printerStatus;
    private String receipt;
    private List<ReceiptInfo> receiptBundle;

    static {
        NO_PRINTER_CONFIGURED = new PrintResult(ERROR,
                new PosPrinterStatus(2, 1));
    }

    /**
     * Defaults to SUCCESS, with every other field null until set.
     */
    public PrintResult() {
        this.result = SUCCESS;
    }

    public PrintResult(int result) {
        this.result = result;
    }

    public PrintResult(int result, PosPrinterStatus printerStatus) {
        this.result = result;
        this.printerStatus = printerStatus;
    }

    public String getPrinterName() {
        return printerName;
    }

    public PosPrinterStatus getPrinterStatus() {
        return printerStatus;
    }

    public String getReceipt() {
        return receipt;
    }

    public List<ReceiptInfo> getReceiptBundle() {
        return receiptBundle;
    }

    public int getResultCode() {
        return this.result;
    }

    public boolean isNothingToPrint() {
        return this.result == NOTHING_TO_PRINT;
    }

    public boolean isSuccess() {
        // Nothing to print still counts as success, so codes 0 and 2 give true; ERROR or any other
        // code gives false.
        return ((this.result == SUCCESS) || (this.result == NOTHING_TO_PRINT));
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public void setPrinterStatus(PosPrinterStatus printerStatus) {
        this.printerStatus = printerStatus;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setReceiptBundle(List<ReceiptInfo> receiptBundle) {
        this.receiptBundle = receiptBundle;
    }
}
