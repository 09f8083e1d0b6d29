/*
 * Carries everything a printer needs to render one receipt or report, with an integer format type
 * choosing which of the many optional payloads applies. Callers create it through the nested
 * Builder: its methods collect values, and build passes most of them to the private constructor,
 * which stamps the creation time, then applies the rest through the public setters. Most fields
 * are final once built, while bundle id, task id, queue flag, barcode type, copy flag, cash
 * control, customer note, event ticket, Ruter order and serving can still be changed afterwards. A
 * second constructor makes a new instance from an existing one, sharing the same referenced
 * objects and keeping the original timestamp.
 */
package no.obsavik.posprinters.domain.model;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

import no.obsavik.mobile.pos.data.CustomerNote;
import no.obsavik.mobile.pos.data.EventTicket;
import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.PosEventMessage;
import no.obsavik.mobile.pos.data.Prepaid;
import no.obsavik.mobile.pos.data.SalespersonReport;
import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.mobile.pos.data.Ticket;
import no.obsavik.mobile.pos.data.ruter.RuterOrder;

/**
 * POJO class for holding information for a receipt.
 */
public class ReceiptInfo implements Serializable {

    /**
     * Marker for int parameters and return values that hold one of the RECEIPT_ constants; with
     * SOURCE retention the compiler discards it, so it has no effect at run time and enforces no
     * range.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReceiptFormatType {
    }

    /**
     * Format type codes, numbered 1 to 23 with no gaps or duplicates; the value chosen at
     * construction decides which payload fields a printer should read, for example
     * RECEIPT_SUPPLY_REPORT pairs with supplyReportData and RECEIPT_RAW_TEXT with rawText.
     */
    public final static int RECEIPT_PRIMARY = 1;
    public final static int RECEIPT_KITCHEN = 2;
    public final static int RECEIPT_BAR = 3;
    public final static int RECEIPT_LABEL = 4;
    public final static int RECEIPT_CASHCOUNT = 5;
    public final static int RECEIPT_RAW_TEXT = 6;
    public final static int RECEIPT_GIFT_CARD = 7;
    public final static int RECEIPT_RETURN = 8;
    public final static int RECEIPT_SUPPLY_REPORT = 9;
    public final static int RECEIPT_EXCHANGE = 10;
    public final static int RECEIPT_SALESPERSON_REPORT = 11;
    public final static int RECEIPT_PACKING_SLIP = 12;
    public final static int RECEIPT_PAYMENT_VOUCHER = 13;
    public final static int RECEIPT_CUSTOMER_NOTE = 14;
    public final static int RECEIPT_PUNCH_CLOCK = 15;
    public final static int RECEIPT_CLEANING = 16;
    public final static int RECEIPT_QUICK_LABELS = 17;
    public final static int RECEIPT_TICKET = 18;
    public final static int RECEIPT_KITCHEN_MESSAGE = 19;
    public final static int RECEIPT_RUTER = 20;
    public final static int RECEIPT_EVENT_TICKET = 21;
    public final static int RECEIPT_CASH_IN_OUT  = 22;
    public final static int RECEIPT_WASTAGE = 23;

    /**
     * Barcode style codes for receiptBarcodeType; 0 is the starting value both here and in the
     * Builder, so a receipt built without withBarcodeType carries BARCODE_PRINTER_DEFAULT.
     */
    public final static int BARCODE_PRINTER_DEFAULT = 0;
    public final static int BARCODE_93 = 1;
    public final static int BARCODE_QR = 2;

    /**
     * Caller-supplied identifier passed into the Builder constructor; nothing here checks it for
     * uniqueness.
     */
    private final long id;

    /**
     * Not set by the Builder; only setBundleId assigns it, so it is null until a caller sets it.
     */
    private String bundleId;
    /**
     * Fixed at construction and meant to hold a RECEIPT_ constant, though any int is accepted.
     */
    private final int formatType;
    /**
     * Taken from the clock inside the constructor, so it records when build ran, not when the
     * Builder was created.
     */
    private final Date receiptDateTime;
    private final Order order;
    private final String areaName;
    private final Prepaid giftCard;
    private final Shop shop;
    private final PosEventMessage eventMessage;
    private final Ticket ticket;
    private final String reportData;
    private final String sellerId;
    private final String rawText;
    private final SupplyReportData supplyReportData;
    private final boolean isOfflineMode;
    private final String extraHeaderText;
    private final String extraFooterText;
    private final String reportName;
    private final Date loanDate;
    private final boolean isWorkshopParkedOrder;
    private final boolean isReceiptPrelim;
    private final boolean isPrintDescription;
    /**
     * These three flags start false here and stay non-final, so their values can still change
     * through the setters after the object is built.
     */
    private boolean isCashControlEnabled = false;
    private boolean isReceiptCopy = false;
    private boolean keepInQueue = false;
    private final SalespersonReport salespersonReport;
    private CustomerNote customerNote;
    private RuterOrder ruterOrder;
    private String serving = null;
    private Long taskId;
    private EventTicket eventTicket = null;

    /**
     * Plain int rather than an annotated type; any value is stored without a range check.
     */
    private int receiptBarcodeType = ReceiptInfo.BARCODE_PRINTER_DEFAULT;

    /**
     * Private so that instances are made only through the Builder or the copy constructor; takes
     * every final payload field plus a few mutable flags, and leaves customerNote, ruterOrder,
     * eventTicket, keepInQueue and the barcode type for build to set afterwards.
     */
    private ReceiptInfo(@ReceiptFormatType int formatType,
        long id,
        Order order,
        Shop shop,
        String areaName,
        Prepaid giftCard,
        Ticket ticket,
        String reportData,
        String sellerId,
        String reportName,
        String rawText,
        SupplyReportData supplyReportData,
        PosEventMessage eventMessage,
        String extraHeaderText,
        String extraFooterText,
        boolean isOfflineMode,
        boolean isReceiptCopy,
        boolean isReceiptPrelim,
        boolean isWorkshopParkedOrder,
        boolean isPrintDescription,
        boolean isCashControlEnabled,
        Date loanDate,
        SalespersonReport salespersonReport) {

        this.id = id;
        this.formatType = formatType;
        // Timestamp comes from the current time here rather than from a parameter, so two receipts
        // built a second apart get different times even with identical input.
        this.receiptDateTime = new Date();
        this.order = order;
        this.shop = shop;
        this.areaName = areaName;
        this.giftCard = giftCard;
        this.ticket = ticket;
        this.reportData = reportData;
        this.sellerId = sellerId;
        this.reportName = reportName;
        this.rawText = rawText;
        this.supplyReportData = supplyReportData;
        this.eventMessage = eventMessage;
        this.isOfflineMode = isOfflineMode;
        this.extraHeaderText = extraHeaderText;
        this.extraFooterText = extraFooterText;
        this.isReceiptCopy = isReceiptCopy;
        this.isReceiptPrelim = isReceiptPrelim;
        this.isWorkshopParkedOrder = isWorkshopParkedOrder;
        this.isPrintDescription = isPrintDescription;
        this.isCashControlEnabled = isCashControlEnabled;
        this.loanDate = loanDate;
        this.salespersonReport = salespersonReport;
    }

    /**
     * Assigns each referenced object directly, so the new instance and the source share the same
     * Order, Shop and other objects; changing one of those objects shows through both.
     */
    public ReceiptInfo(ReceiptInfo info) {
        this.id = info.id;
        this.formatType = info.formatType;
        // Reuses the source's timestamp instead of taking a new one, so a copy reports the same
        // print time as the receipt it came from.
        this.receiptDateTime = info.receiptDateTime;
        this.order = info.order;
        this.shop = info.shop;
        this.areaName = info.areaName;
        this.giftCard = info.giftCard;
        this.ticket = info.ticket;
        this.reportData = info.reportData;
        this.sellerId = info.sellerId;
        this.rawText = info.rawText;
        this.supplyReportData = info.supplyReportData;
        this.eventMessage = info.eventMessage;
        this.isOfflineMode = info.isOfflineMode;
        this.extraHeaderText = info.extraHeaderText;
        this.extraFooterText = info.extraFooterText;
        this.isReceiptCopy = info.isReceiptCopy;
        this.isReceiptPrelim = info.isReceiptPrelim;
        this.isWorkshopParkedOrder = info.isWorkshopParkedOrder;
        this.isPrintDescription = info.isPrintDescription;
        this.isCashControlEnabled = info.isCashControlEnabled;
        this.loanDate = info.loanDate;
        this.salespersonReport = info.salespersonReport;
        this.customerNote = info.customerNote;
        this.reportName = info.reportName;
        this.serving = info.serving;
        this.ruterOrder = info.ruterOrder;
    }

    public String getArea() {
        return areaName;
    }

    public String getBundleId() {
        return bundleId;
    }

    public CustomerNote getCustomerNote() {
        return customerNote;
    }

    public PosEventMessage getEventMessage() {
        return eventMessage;
    }

    public EventTicket getEventTicket() {
        return eventTicket;
    }

    public String getExtraFooterText() {
        return extraFooterText;
    }

    public String getExtraHeaderText() {
        return extraHeaderText;
    }

    /**
     * Returns the int given to the Builder constructor; compare it against the RECEIPT_ constants
     * to pick a rendering path.
     */
    public @ReceiptFormatType int getFormatType() {
        return formatType;
    }

    public Prepaid getGiftCard() {
        return giftCard;
    }

    public long getId() {
        return id;
    }

    public Date getLoanDate() {
        return loanDate;
    }

    public Order getOrder() {
        return order;
    }

    public String getRawText() {
        return rawText;
    }

    /**
     * Returns one of the BARCODE_ codes only if the caller stored one; the default is
     * BARCODE_PRINTER_DEFAULT.
     */
    public int getReceiptBarcodeType() {
        return receiptBarcodeType;
    }

    /**
     * Returns the same Date instance held by this object, so a caller that modifies it changes
     * this receipt's stored time.
     */
    public Date getReceiptDateTime() { return receiptDateTime; }

    public String getReportData() {
        return reportData;
    }

    public String getReportName() { return reportName; }

    public RuterOrder getRuterOrder() { return ruterOrder; }

    public SalespersonReport getSalespersonReport() {
        return salespersonReport;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getServing() {
        return serving;
    }

    public Shop getShop() {
        return shop;
    }

    public SupplyReportData getSupplyReportData() {
        return supplyReportData;
    }

    public Long getTaskId() {
        return taskId;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public boolean isCashControlEnabled() {
        return isCashControlEnabled;
    }

    /**
     * Derived rather than stored: any non-null loanDate makes the receipt a loan, and a null date
     * means it is not.
     */
    public boolean isLoan() {
        return loanDate != null;
    }

    public boolean isOfflineMode() {
        return isOfflineMode;
    }

    public boolean isPrintDescription() {
        return isPrintDescription;
    }

    public boolean isReceiptCopy() {
        return isReceiptCopy;
    }

    public boolean isReceiptPrelim() {
        return isReceiptPrelim;
    }

    public boolean isWorkshopParkedOrder() {
        return isWorkshopParkedOrder;
    }

    /**
     * Named without the usual is prefix; reports the flag set by the Builder's keepInQueue or by
     * setKeepInQueue.
     */
    public boolean keepInQueue() {
        return keepInQueue;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setCashControlEnabled(boolean cashControlEnabled) {
        isCashControlEnabled = cashControlEnabled;
    }

    public void setCustomerNote(CustomerNote customerNote) {
        this.customerNote = customerNote;
    }

    public void setEventTicket(EventTicket eventTicket) {
        this.eventTicket = eventTicket;
    }

    public void setKeepInQueue(boolean keepInQueue) {
        this.keepInQueue = keepInQueue;
    }

    /**
     * Accepts any int without validation; callers are expected to pass a BARCODE_ constant.
     */
    public void setReceiptBarcodeType(int receiptBarcodeType) {
        this.receiptBarcodeType = receiptBarcodeType;
    }

    public void setReceiptCopy(boolean receiptCopy) {
        isReceiptCopy = receiptCopy;
    }

    public void setRuterOrder(RuterOrder ruterOrder) {
        this.ruterOrder = ruterOrder;
    }

    public void setServing(String serving) {
        this.serving = serving;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    /**
     * Builder for typesafe construction of the POJO receipt model.
     */
    public static class Builder {
        /**
         * Only id and formatType are required and final; every other field starts null, false or
         * the default barcode code, so build works even if no optional method is called.
         */
        private final long id;
        private final @ReceiptFormatType int formatType;
        private Order order = null;
        private Shop shop = null;
        private Prepaid giftCard = null;
        private Ticket ticket = null;
        private EventTicket eventTicket = null;
        private String reportData = null;
        private String sellerId = null;
        private String reportName = null;
        private String rawText = null;
        private SupplyReportData supplyReportData = null;
        private PosEventMessage eventMessage = null;
        private boolean isOffline = false;
        private String extraHeaderText = null;
        private String extraFooterText = null;
        private boolean isReceiptCopy = false;
        private boolean isWorkshopParkedOrder = false;
        private boolean isReceiptPrelim = false;
        private boolean isPrintDescription = false;
        private boolean keepInQueue = false;
        private String area = null;
        private boolean isCashControlEnabled = false;
        private Date loanDate = null;
        private SalespersonReport salespersonReport = null;
        private CustomerNote customerNote = null;
        private RuterOrder ruterOrder = null;
        private int receiptBarcodeType = ReceiptInfo.BARCODE_PRINTER_DEFAULT;

        /**
         * The two required values come in here; all optional values go through the chained
         * methods, each returning this so calls can be chained in any order.
         */
        public Builder(@ReceiptFormatType int formatType, long id) {
            this.id = id;
            this.formatType = formatType;
        }

        public Builder withArea(String area) {
            this.area = area;
            return this;
        }

        public Builder withBarcodeType(int type) {
            this.receiptBarcodeType = type;
            return this;
        }

        /**
         * Trims the text and keeps it only when something remains, so "  Welcome  " becomes
         * "Welcome" while null or "   " leaves the earlier value untouched, which means a blank
         * call cannot clear a header set before.
         */
        public Builder withExtraHeader(String text) {
            if(text != null && !text.trim().isEmpty()) {
                this.extraHeaderText = text.trim();
            }

            return this;
        }

        /**
         * Same trimming rule as the header: null or whitespace-only text is ignored and any
         * earlier footer is kept.
         */
        public Builder withExtraFooter(String text) {
            if(text != null && !text.trim().isEmpty()) {
                this.extraFooterText = text.trim();
            }

            return this;
        }

        public Builder withGiftCard(Prepaid giftCard) {
            this.giftCard = giftCard;
            return this;
        }

        public Builder withOfflineMode(boolean isOffline) {
            this.isOffline = isOffline;
            return this;
        }

        public Builder withOrder(Order order) {
            this.order = order;
            return this;
        }

        public Builder withEventMessage(PosEventMessage eventMessage) {
            this.eventMessage = eventMessage;
            return this;
        }

        /**
         * Sets name and data together in one call; passing null for either overwrites it with
         * null.
         */
        public Builder withReportData(String reportName, String reportData) {
            this.reportName = reportName;
            this.reportData = reportData;
            return this;
        }

        public Builder withSellerId(String sellerId) {
            this.sellerId = sellerId;
            return this;
        }

        public Builder withShop(Shop shop) {
            this.shop = shop;
            return this;
        }

        public Builder withText(String rawText) {
            this.rawText = rawText;
            return this;
        }

        public Builder withSupplyReportData(SupplyReportData supplyReportData) {
            this.supplyReportData = supplyReportData;
            return this;
        }

        public Builder withTicket(Ticket ticket) {
            this.ticket = ticket;
            return this;
        }

        public Builder withCashControl(boolean isCashControlEnabled) {
            this.isCashControlEnabled = isCashControlEnabled;
            return this;
        }

        public Builder withEventTicket(EventTicket eventTicket) {
            this.eventTicket = eventTicket;
            return this;
        }

        /**
         * Methods from here on use a set prefix but behave like the with methods, storing the
         * value and returning this for chaining.
         */
        public Builder setCopy(boolean isReceiptCopy) {
            this.isReceiptCopy = isReceiptCopy;
            return this;
        }

        public Builder setWorkshopParkedOrder(boolean isParkedOrder) {
            this.isWorkshopParkedOrder = isParkedOrder;
            return this;
        }

        public Builder setPreliminary(boolean isPreliminary) {
            this.isReceiptPrelim = isPreliminary;
            return this;
        }

        public Builder setPrintDescription(boolean printDescription) {
            this.isPrintDescription = printDescription;
            return this;
        }

        public Builder keepInQueue(boolean keepInQueue) {
            this.keepInQueue = keepInQueue;
            return this;
        }

        /**
         * A non-null date here is what makes isLoan return true on the built receipt.
         */
        public Builder setLoanDate(Date loanDate) {
            this.loanDate = loanDate;
            return this;
        }

        public Builder setSalespersonReport(SalespersonReport salespersonReport) {
            this.salespersonReport = salespersonReport;
            return this;
        }

        public Builder setCustomerNote(CustomerNote customerNote) {
            this.customerNote = customerNote;
            return this;
        }

        public Builder setRuterOrder(RuterOrder ruterOrder) {
            this.ruterOrder = ruterOrder;
            return this;
        }

        /**
         * Each call creates a new ReceiptInfo with a new timestamp, so the same Builder can
         * produce several receipts that differ only in time.
         */
        public ReceiptInfo build() {
            ReceiptInfo result = new ReceiptInfo(
                    formatType,
                    id,
                    order,
                    shop,
                    area,
                    giftCard,
                    ticket,
                    reportData,
                    sellerId,
                    reportName,
                    rawText,
                    supplyReportData,
                    eventMessage,
                    extraHeaderText,
                    extraFooterText,
                    isOffline,
                    isReceiptCopy,
                    isReceiptPrelim,
                    isWorkshopParkedOrder,
                    isPrintDescription,
                    isCashControlEnabled,
                    loanDate,
                    salespersonReport);
            // These five values have no constructor parameter, so they are applied through setters
            // after construction; they must stay here or the built receipt keeps the class
            // defaults instead of the Builder's values.
            result.setReceiptBarcodeType(receiptBarcodeType);
            result.setCustomerNote(customerNote);
            result.setRuterOrder(ruterOrder);
            result.setKeepInQueue(keepInQueue);
            result.setEventTicket(eventTicket);
            return result;
        }
    }

}
