/*
 * Builds print jobs and hands them to the separate "no.obsavik.posprinters" app. Each print method
 * fills one or more ReceiptInfo objects through ReceiptInfo.Builder and passes them as a list to
 * sendOrder. sendOrder stops if that package is not installed; otherwise it serializes the list to
 * JSON with the shared Gson instance and broadcasts it with ACTION_PRINT. Kitchen and cleaning
 * receipts are first split into several single-line order copies, and each copy goes out in its
 * own broadcast. The shared Gson instance writes and reads dates as UTC timestamps with
 * milliseconds.
 */
package no.obsavik.posprinters.domain;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import no.obsavik.mobile.pos.data.CustomerNote;
import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.data.EventTicket;
import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.mobile.pos.data.SalespersonReport;
import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.model.SupplyReportData;

/**
 * Static helpers that turn print jobs into ReceiptInfo lists and send them as broadcasts to the
 * "no.obsavik.posprinters" app. The numeric first argument to ReceiptInfo.Builder selects the
 * receipt kind and must match what that app expects.
 */
public class ObsavikPrintService {

    /**
     * Broadcast actions used with the printer app; in this class only ACTION_PRINT and
     * ACTION_OPEN_DRAWER are sent.
     */
    public static final String ACTION_PRINT = "no.obsavik.printer.ACTION_PRINT";
    public static final String ACTION_OPEN_DRAWER = "no.obsavik.printer.ACTION_OPEN_DRAWER";
    public static final String ACTION_UPDATE = "no.obsavik.printer.ACTION_UPDATE";
    public static final String ACTION_GET_DRAWER_STATUS = "no.obsavik.printer.ACTION_GET_DRAWER_STATUS";
    public static final String ACTION_DRAWER_OPENED = "no.obsavik.printer.ACTION_DRAWER_OPENED";
    public static final String ACTION_DRAWER_STATUS = "no.obsavik.printer.ACTION_DRAWER_STATUS";
    public static final String ACTION_PRINT_RESULT = "no.obsavik.printer.ACTION_PRINT_RESULT";

    /**
     * Intent extra that carries the JSON array of ReceiptInfo objects for a print broadcast.
     */
    public static final String ARG_RECEIPT = "ARG_RECEIPT";

    public static final String ARG_TASK_ID = "ARG_TASK_ID";
    public static final String ARG_DRAWER_STATUS = "ARG_DRAWER_STATUS";
    public static final String ARG_PRINT_RESULT = "ARG_PRINT_RESULT";

    public static final int CASH_DRAWER_ERROR = -1;
    public static final int CASH_DRAWER_CLOSED = 1;
    public static final int CASH_DRAWER_OPEN = 2;

    /**
     * Unlike the print methods, this does not check that the printer app is installed before
     * broadcasting.
     */
    public static void openCashDrawer(Context context) {
        Intent intent = new Intent();
        intent.setPackage("no.obsavik.posprinters");
        // Lets the broadcast reach the printer app even when that app is in the stopped state, for
        // example after a force stop or before its first launch.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(ACTION_OPEN_DRAWER);
        context.sendBroadcast(intent);
    }

    //Sends report to be printed into printer
    public static void sendReportToPrinter(Context context, int type, String title, String rawData, Shop shop, String sellerName) {
        // Returns silently when the printer app is missing, so the caller gets no sign that
        // nothing was printed.
        if (!isPrintersAppInstalled(context))
            return;

        // The receipt id is the hash code of a fresh random UUID, so it is an arbitrary int that
        // may be negative and is not tied to any order.
        ReceiptInfo receiptInfo = new ReceiptInfo.Builder(type, UUID.randomUUID().hashCode())
                .withShop(shop)
                .withReportData(title, rawData)
                .withSellerId(sellerName)
                .build();

        List<ReceiptInfo> orders = Collections.singletonList(receiptInfo);
        sendOrder(context, orders);
    }

    public static void sendSalespersonReportToPrinter(Context context, SalespersonReport salespersonReport) {

        // Uses a fixed id of 0 and no shop. The install check happens only later, inside
        // sendOrder.
        ReceiptInfo receiptInfo = new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_SALESPERSON_REPORT, 0L)
                .setSalespersonReport(salespersonReport)
                .build();

        List<ReceiptInfo> orders = new ArrayList<>();
        orders.add(receiptInfo);
        sendOrder(context, orders);
    }

    /**
     * The shorter overloads fill in barcodeType 0, keepInQueue false and taskId null, then call
     * the seven-argument version.
     */
    public static void printKitchenReceipt(Context context, Order order, Shop shop, String extraFooter) {
        printKitchenReceipt(context, order, shop, extraFooter, 0);
    }

    public static void printKitchenReceipt(Context context, Order order, Shop shop, String extraFooter, boolean keepInQueue) {
        printKitchenReceipt(context, order, shop, extraFooter, 0, keepInQueue, null);
    }

    public static void printKitchenReceipt(Context context, Order order, Shop shop, String extraFooter, boolean keepInQueue, Long taskId) {
        printKitchenReceipt(context, order, shop, extraFooter, 0, keepInQueue, taskId);
    }

    public static void printKitchenReceipt(Context context, Order order, Shop shop, String extraFooter, int barcodeType) {
        printKitchenReceipt(context, order, shop, extraFooter, barcodeType, false, null);
    }

    /**
     * Lines whose product is marked for split print become one order copy per unit still to be
     * produced, and each copy holds only that line. All other lines are gathered into a single
     * order copy. Every copy is sent in its own broadcast, and the copy of non-split lines goes
     * first.
     */
    public static void printKitchenReceipt(Context context, Order order, Shop shop, String extraFooter, int barcodeType, boolean keepInQueue, Long taskId) {
        List<Order> orders = new ArrayList<>();
        // A copy of the order with an emptied line list that collects the lines that are not
        // split.
        Order receiptWithoutSplit = Order.copy(order);

        List<OrderLine> newList = new ArrayList<>();
        receiptWithoutSplit.setLines(newList);

        for (OrderLine line : order.getLines()) {
            if (line.getProduct() != null && line.getProduct().isSplitPrint()) {
                // Only the quantity not yet produced is printed, for example quantity 5 with 3
                // produced gives 2.
                double qtyToPrint = line.getQuantity().subtract(line.getProducedQty()).toDouble();
                // A split line with nothing left to produce gives no receipt and is also left out
                // of the non-split copy.
                if (qtyToPrint != 0) {
                    // One receipt per whole unit, plus one for any fractional remainder
                    int entries = ((int) (Math.abs(qtyToPrint) / 1)) + ((Math.abs(qtyToPrint) % 1) != 0 ? 1 : 0);
                    // Example: qtyToPrint 2.5 gives entries 2 + 1 = 3, so the values become 1.00,
                    // 1.00 and then 0.50 after the remainder step below. A qtyToPrint of 0.3 gives
                    // a single entry.
                    BigDecimal[] newValues = new BigDecimal[entries];
                    Arrays.fill(newValues,
                            qtyToPrint > 0
                                    ? BigDecimal.ONE.setScale(2, RoundingMode.HALF_UP)
                                    : BigDecimal.ONE.setScale(2, RoundingMode.HALF_UP).negate()
                    );
                    // The last slot takes the fractional remainder, which keeps the sign of
                    // qtyToPrint. Example: -1.5 gives two entries, -1.00 and -0.50.
                    newValues[newValues.length - 1] = qtyToPrint % 1 != 0 ? BigDecimal.valueOf(qtyToPrint % 1).setScale(2, RoundingMode.HALF_UP) : newValues[newValues.length - 1];

                    for (int i = 0; i < newValues.length; i++) {
                        BigDecimal value = newValues[i];
                        Order singleOrder = Order.copy(order);
                        List<OrderLine> singleList = new ArrayList<>();
                        OrderLine newLine = OrderLine.copy(line);
                        newLine.setQuantity(Decimal.make(value));
                        // Produced quantity is reset on each copy so that the printed line shows
                        // only its own unit.
                        newLine.setProducedQty(Decimal.ZERO);
                        singleList.add(newLine);
                        singleOrder.setLines(singleList);
                        orders.add(singleOrder);
                    }
                }
            } else {
                newList.add(line);
            }
        }

        if (receiptWithoutSplit.getLines().size() > 0) {
            // Inserted at index 0 so the copy of non-split lines is sent before any split copies.
            orders.add(0, receiptWithoutSplit);
        }

        for (Order o : orders) {
            // Every copy keeps the original order's id, so all receipts from one call share the
            // same receipt id.
            ReceiptInfo receiptInfo = new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_KITCHEN, o.getId())
                    .withOrder(o)
                    .withShop(shop)
                    .withArea(extraFooter)
                    .withBarcodeType(barcodeType)
                    .keepInQueue(keepInQueue)
                    .build();

            // The task id is set only when one is given, so it can be matched in later result
            // broadcasts.
            if (taskId != null)
                receiptInfo.setTaskId(taskId);

            List<ReceiptInfo> list = Collections.singletonList(receiptInfo);
            sendOrder(context, list);
        }
    }

    public static void printBarReceipt(Context context, Order order, Shop shop, String extraFooter) {
        printBarReceipt(context, order, shop, extraFooter, 0);
    }

    public static void printBarReceipt(Context context, Order order, Shop shop, String extraFooter, boolean keepInQueue) {
        printBarReceipt(context, order, shop, extraFooter, 0, keepInQueue, null);
    }

    public static void printBarReceipt(Context context, Order order, Shop shop, String extraFooter, boolean keepInQueue, Long taskId) {
        printBarReceipt(context, order, shop, extraFooter, 0, keepInQueue, taskId);
    }

    public static void printBarReceipt(Context context, Order order, Shop shop, String extraFooter, int barcodeType) {
        printBarReceipt(context, order, shop, extraFooter, barcodeType, false, null);
    }

    /**
     * Bar receipts are not split; the whole order goes out as one receipt in one broadcast.
     */
    public static void printBarReceipt(Context context, Order order, Shop shop, String extraFooter, int barcodeType, boolean keepInQueue, Long taskId) {
        ReceiptInfo receiptInfo = new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_BAR, order.getId())
                .withOrder(order)
                .withShop(shop)
                .withArea(extraFooter)
                .withBarcodeType(barcodeType)
                .keepInQueue(keepInQueue)
                .build();

        if (taskId != null)
            receiptInfo.setTaskId(taskId);

        List<ReceiptInfo> orders = Collections.singletonList(receiptInfo);
        sendOrder(context, orders);
    }

    public static void printCleaningReceipt(Context context, Order order, Shop shop, String extraFooter) {
        printCleaningReceipt(context, order, shop, extraFooter, 0);
    }

    /**
     * Lines with ABC code "R" and a positive quantity each get one receipt per started unit. When
     * such a line has components, only its components with code "R" are used, not the line itself.
     * Returns without sending anything when no line qualifies.
     */
    public static void printCleaningReceipt(Context context, Order order, Shop shop, String extraFooter, int barcodeType) {
        List<Order> orders = new ArrayList<>();
        List<OrderLine> lines = new ArrayList<>();
        Map<OrderLine, Integer> receiptCounts = new LinkedHashMap<>();

        for (OrderLine line : order.getLines()) {
            if (line.getProduct() != null && line.getProduct().getAbcCode().equals("R") && line.getQuantity().isPositive()) {
                if (line.getComponents() != null) {
                    for (OrderLine l : line.getComponents()) {
                        if (l.getProduct().getAbcCode().equals("R"))
                            lines.add(l);
                    }
                } else {
                    lines.add(line);
                }
            }
        }

        if (lines.isEmpty())
            return;

        int totalReceipts = 0;
        for (OrderLine line : lines) {
            double quantity = line.getQuantity().toDouble();
            // Rounds the absolute quantity up to whole receipts, for example 1.5 gives 1 + 1 = 2
            // and 0 gives 0.
            int receiptCount = ((int) (Math.abs(quantity) / 1)) + ((Math.abs(quantity) % 1) != 0 ? 1 : 0);
            // Lines that round to zero receipts, such as a component with quantity 0, are skipped
            // and do not add to the total.
            if (receiptCount == 0)
                continue;
            BigDecimal[] newValues = new BigDecimal[receiptCount];
            Arrays.fill(newValues,
                    quantity > 0
                            ? BigDecimal.ONE.setScale(2, RoundingMode.HALF_UP)
                            : BigDecimal.ONE.setScale(2, RoundingMode.HALF_UP).negate()
            );
            newValues[newValues.length - 1] = quantity % 1 != 0 ? BigDecimal.valueOf(quantity % 1).setScale(2, RoundingMode.HALF_UP) : newValues[newValues.length - 1];
            totalReceipts += receiptCount;
            // LinkedHashMap keeps the order in which lines were found, so receipt numbering
            // follows the order's line sequence.
            receiptCounts.put(line, receiptCount);
        }

        Log.d("PS", "totalReceipts = " + totalReceipts);

        int lineNumber = 1;

        for (OrderLine line : receiptCounts.keySet()) {
            int receipts = receiptCounts.get(line);
            Log.d("PS", "line = " + line.getText() + "   receipts = " + receipts);

            for (int i = 0; i < receipts; i++) {
                Order singleOrder = Order.copy(order);
                List<OrderLine> singleList = new ArrayList<>();
                OrderLine newLine = OrderLine.copy(line);
                // Line ids run from 1 across all receipts of the whole order, not per line.
                newLine.setLineId(lineNumber);
                // Each copy's quantity is set to the total number of receipts in the job. Example:
                // lines of quantity 2 and 1.5 give 2 + 2 = 4 receipts, each with quantity 4 and
                // line ids 1 to 4.
                newLine.setQuantity(Decimal.make(totalReceipts));
                singleList.add(newLine);
                singleOrder.setLines(singleList);
                orders.add(singleOrder);
                lineNumber++;
            }
        }

        for (Order o : orders) {
            ReceiptInfo receiptInfo = new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_CLEANING, o.getId())
                    .withOrder(o)
                    .withShop(shop)
                    .withArea(extraFooter)
                    .withBarcodeType(barcodeType)
                    .build();

            List<ReceiptInfo> list = Collections.singletonList(receiptInfo);
            sendOrder(context, list);
        }
    }

    public static void printEventTicketReceipt(Context context, Order order, Shop shop, String exchangeExpire) {
        // One receipt and one broadcast per event ticket, each carrying the full order. An order
        // with no tickets sends nothing.
        for (EventTicket eventTicket : order.getEventTickets()) {
            ReceiptInfo receiptInfo = new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_EVENT_TICKET, order.getId())
                    .withOrder(order)
                    .withShop(shop)
                    .withEventTicket(eventTicket)
                    .withExtraFooter(exchangeExpire)
                    .build();
            List<ReceiptInfo> orders = Collections.singletonList(receiptInfo);
            sendOrder(context, orders);
        }
    }

    public static void printLabel(Context context, String rawLabelInput) {

        // The raw label text goes in as report data with an empty title and is passed through
        // unchanged.
        ReceiptInfo receiptInfo = new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_LABEL, UUID.randomUUID().hashCode())
                .withReportData("", rawLabelInput)
                .build();

        List<ReceiptInfo> orders = Collections.singletonList(receiptInfo);
        sendOrder(context, orders);
    }

    /**
     * Sends the caller's list in one broadcast, with the same install check and intent setup as
     * sendOrder.
     */
    public static void sendToPrinter(Context context, List<ReceiptInfo> order) {
        if (!isPrintersAppInstalled(context))
            return;
        Intent intent = new Intent(ACTION_PRINT);
        intent.setPackage("no.obsavik.posprinters");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The TypeToken keeps the generic type List<ReceiptInfo> so that Gson serializes the
        // elements as ReceiptInfo.
        intent.putExtra(ARG_RECEIPT, toJson(order, new TypeToken<List<ReceiptInfo>>(){}.getType()));
        context.sendBroadcast(intent);
    }

    public static void sendToPrinter(Context context, SupplyReportData supplyReportData, int barcodeType) {
        if (!isPrintersAppInstalled(context))
            return;

        // Only supply report data and the barcode type are set; there is no order or shop.
        ReceiptInfo receiptInfo = new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_SUPPLY_REPORT, UUID.randomUUID().hashCode())
                .withSupplyReportData(supplyReportData)
                .withBarcodeType(barcodeType).build();

        List<ReceiptInfo> orders = Collections.singletonList(receiptInfo);
        sendOrder(context, orders);
    }

    public static void sendExchangeToPrinter(Context context, Order order, Shop shop, String footer, int barcodeType) {
        if (!isPrintersAppInstalled(context))
            return;

        ReceiptInfo receiptInfo = new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_EXCHANGE, UUID.randomUUID().hashCode())
                .withOrder(order)
                .withShop(shop)
                .withExtraFooter(footer)
                .withBarcodeType(barcodeType)
                .build();

        List<ReceiptInfo> orders = Collections.singletonList(receiptInfo);
        sendOrder(context, orders);
    }

    public static void printCustomerNote(Context context, Order order, Shop shop, CustomerNote customerNote) {
        if (!isPrintersAppInstalled(context))
            return;

        ReceiptInfo receiptInfo = new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_CUSTOMER_NOTE, UUID.randomUUID().hashCode())
                .withOrder(order)
                .setCustomerNote(customerNote)
                .withShop(shop).build();

        List<ReceiptInfo> orders = Collections.singletonList(receiptInfo);
        sendOrder(context, orders);
    }

    /**
     * Every print path in this class ends here. The whole list is sent in one ACTION_PRINT
     * broadcast, and nothing is sent when the printer app is missing.
     */
    public static void sendOrder(Context context, List<ReceiptInfo> order) {
        if (!isPrintersAppInstalled(context))
            return;
        Intent intent = new Intent(ACTION_PRINT);
        intent.setPackage("no.obsavik.posprinters");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ARG_RECEIPT, toJson(order, new TypeToken<List<ReceiptInfo>>(){}.getType()));
        context.sendBroadcast(intent);
    }

    public static boolean isPrintersAppInstalled(Context context) {
        // Treats the app as installed only when it reports a non-empty version name, so a package
        // with a null or empty versionName counts as missing.
        return !TextUtils.isEmpty(getPrintersAppVersion(context));
    }

    /**
     * Returns the installed printer app's version name, or null when the package is not found.
     */
    public static String getPrintersAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo("no.obsavik.posprinters", 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void openPrintersApp(Context context) {
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity; in that case nothing is started.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("no.obsavik.posprinters");
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        }
    }


    public static void printPackingSlip(Context context, Order order, Shop shop) {
        // Fails fast before any receipt is built or sent when the order has no delivery info.
        if (order.getDeliveryInfo() == null) {
            throw new IllegalArgumentException("Order must have delivery info for printing");
        }

        ReceiptInfo receiptInfo = new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_PACKING_SLIP, UUID.randomUUID().hashCode())
                .withOrder(order)
                .withShop(shop)
                .build();

        List<ReceiptInfo> orders = Collections.singletonList(receiptInfo);
        sendOrder(context, orders);
    }

    /**
     * Shared by toJson and fromJson, so both use the same date format.
     */
    private static final Gson gson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The adapter both serializes and deserializes, so Gson uses it for Date in both
        // directions.
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        gson = gsonBuilder.create();
    }

    static class DateDeserializer implements JsonDeserializer<Date>, JsonSerializer<Date> {
        /**
         * Formats in GMT with a literal Z. Example: the epoch start becomes
         * "1970-01-01T00:00:00.000Z".
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        DateDeserializer() {
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String date = json.getAsString();
            try {
                return dateFormat.parse(date);
            } catch (ParseException e) {
                // A date string that does not match the pattern becomes null rather than failing
                // the whole parse.
                return null;
            }
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(dateFormat.format(src));
        }
    }

    /**
     * The reverse of toJson; pass the same Type, such as the TypeToken of List<ReceiptInfo>, to
     * get typed elements back.
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object, Type type) {
        return gson.toJson(object, type);
    }
}
