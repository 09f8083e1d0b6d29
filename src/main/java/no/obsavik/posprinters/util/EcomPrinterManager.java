/*
 * Turns one order into print jobs for the sales, kitchen and bar printers. For each receipt type
 * it builds a ReceiptInfo and asks POSPrinterService whether any printer accepts it. It only sends
 * the job through ObsavikPrintService if one does. The kitchen path first splits lines marked for
 * split printing into one order per unit. A non-null task id is attached to each job that is
 * actually sent.
 */
package no.obsavik.posprinters.util;

import android.content.Context;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.posprinters.data.domain.order.ServerOrder;
import no.obsavik.posprinters.data.domain.order.mapper.OrderMapper;
import no.obsavik.posprinters.data.domain.order.mapper.ShopMapper;
import no.obsavik.posprinters.domain.ObsavikPrintService;
import no.obsavik.posprinters.domain.interactor.POSPrinterService;
import no.obsavik.posprinters.domain.model.ReceiptInfo;

public class EcomPrinterManager {

    private final Context context;
    private final POSPrinterService printerService;
    private final no.obsavik.mobile.pos.data.Order order;
    private final no.obsavik.mobile.pos.data.Shop shop;
    private final Long taskId;

    public EcomPrinterManager(Context context, POSPrinterService printerService, ServerOrder serverOrder, Long printingTaskId) {
        // Maps the server order and its shop info into the POS data model, then delegates to the
        // main constructor.
        this(context, printerService, new OrderMapper().map(serverOrder), new ShopMapper().map(serverOrder.getShopInfo()), printingTaskId);
    }

    public EcomPrinterManager(Context context, POSPrinterService printerService, no.obsavik.mobile.pos.data.Order order, no.obsavik.mobile.pos.data.Shop shop, Long printingTaskId) {
        this.context = context;
        this.printerService = printerService;
        this.order = order;
        this.shop = shop;
        this.taskId = printingTaskId;
    }

    public Observable<Boolean> print(boolean withSalesReceipt) {
        // When withSalesReceipt is false, printSalesReceipt is not called at all. Kitchen and bar receipts are
        // always attempted. The result is true if any receipt was sent.
        boolean salesResult = withSalesReceipt && printSalesReceipt();
        boolean kitchenResult = printKitchenReceipt();
        boolean barResult = printBarReceipt();
        return Observable.just(salesResult || kitchenResult || barResult);
    }

    public boolean printSalesReceipt() {
        // A receipt counts as preliminary when the order has no payments, or when it has delivery
        // info even if it is paid.
        ReceiptInfo rInfo = new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_PRIMARY, 0L)
                .withOrder(no.obsavik.mobile.pos.data.Order.copy(order))
                .setCopy(false)
                .setWorkshopParkedOrder(false)
                .setPrintDescription(true)
                .setPreliminary(order.getPayments() == null || order.getPayments().isEmpty() || order.getDeliveryInfo() != null)
                .withOfflineMode(false)
                .withSellerId(order.getSalesPersonId())
                .withShop(shop)
                .withArea(String.valueOf(order.getArea()))
                .keepInQueue(false)
                .build();

        List<ReceiptInfo> receipts = Collections.singletonList(rInfo);

        // Only a receipt with a matching printer is sent. Otherwise nothing goes out and the
        // caller sees false.
        if (!printerService.getPrinterForReceipt(receipts).isEmpty()) {
            if (taskId != null) {
                rInfo.setTaskId(taskId);
            }
            ObsavikPrintService.sendOrder(context, receipts);
            return true;
        } else {
            return false;
        }
    }

    public boolean printKitchenReceipt() {
        List<no.obsavik.mobile.pos.data.Order> newOrders = new ArrayList<>();
        // Collects the lines that are not split-printed on a copy of the order, so the original
        // order's line list is left unchanged.
        no.obsavik.mobile.pos.data.Order remainingLinesOrder = no.obsavik.mobile.pos.data.Order.copy(order);
        List<OrderLine> remainingLines = new ArrayList<>();
        remainingLinesOrder.setLines(remainingLines);

        for (OrderLine orderLine : order.getLines()) {
            if (orderLine.getProduct() != null && orderLine.getProduct().isSplitPrint()) {
                // Only the not-yet-produced part is printed. For example, quantity 3 with 1
                // produced gives 2, and lines with nothing left are skipped.
                double quantity = orderLine.getQuantity().subtract(orderLine.getProducedQty()).toDouble();
                if (quantity != 0) {
                    // One order per whole unit, with any fractional remainder in the last one
                    int lines = (int) (Math.abs(quantity) / 1) + (Math.abs(quantity) % 1 == 0 ? 0 : 1);
                    BigDecimal[] quantities = new BigDecimal[lines];
                    // Every entry starts as 1.00, or -1.00 for a negative remainder, so returns
                    // are split the same way.
                    Arrays.fill(quantities, quantity > 0 ? BigDecimal.ONE.setScale(2, RoundingMode.HALF_UP) : BigDecimal.ONE.setScale(2, RoundingMode.HALF_UP).negate());
                    // A fractional remainder replaces the last entry. For 2.5, lines is 2 + 1 = 3
                    // and the entries become [1.00, 1.00, 0.50]. For -2.5 they become [-1.00,
                    // -1.00, -0.50], since Java's % keeps the sign. A whole 2.0 gives [1.00,
                    // 1.00].
                    quantities[quantities.length - 1] = quantity % 1 != 0 ? BigDecimal.valueOf(quantity % 1).setScale(2, RoundingMode.HALF_UP) : quantities[quantities.length - 1];
                    for (BigDecimal qty : quantities) {
                        no.obsavik.mobile.pos.data.Order separatedOrder = no.obsavik.mobile.pos.data.Order.copy(order);
                        List<OrderLine> lineList = new ArrayList<>();
                        OrderLine line = OrderLine.copy(orderLine);
                        line.setQuantity(Decimal.make(qty));
                        // Produced quantity is reset because each split order carries only the
                        // quantity still to be made.
                        line.setProducedQty(Decimal.ZERO);
                        lineList.add(line);
                        separatedOrder.setLines(lineList);
                        newOrders.add(separatedOrder);
                    }
                }
            } else {
                remainingLines.add(orderLine);
            }
        }
        // The order with the remaining lines, if it has any, is printed before the split orders.
        if (!remainingLinesOrder.getLines().isEmpty()) newOrders.add(0, remainingLinesOrder);

        boolean printed = false;
        for (no.obsavik.mobile.pos.data.Order sOrder : newOrders) {

            // Each split order copies the original order, so it uses the original id as its
            // receipt id.
            ReceiptInfo rInfo = new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_KITCHEN, sOrder.getId())
                    .withOrder(sOrder)
                    .withShop(shop)
                    .withArea(String.valueOf(order.getArea()))
                    .withBarcodeType(ReceiptInfo.BARCODE_PRINTER_DEFAULT)
                    .keepInQueue(false)
                    .build();
            List<ReceiptInfo> receipts = Collections.singletonList(rInfo);

            if (!this.printerService.getPrinterForReceipt(receipts).isEmpty()) {
                if (taskId != null) {
                    rInfo.setTaskId(taskId);
                }
                ObsavikPrintService.sendOrder(context, receipts);
                printed = true;
            }
        }
        // True if at least one of the kitchen orders found a printer and was sent.
        return printed;
    }

    public boolean printBarReceipt() {
        // The bar receipt uses the full, unsplit order as it is.
        ReceiptInfo rInfo = new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_BAR, order.getId())
                .withOrder(order)
                .withShop(shop)
                .withArea(String.valueOf(order.getArea()))
                .withBarcodeType(ReceiptInfo.BARCODE_PRINTER_DEFAULT)
                .keepInQueue(false)
                .build();
        List<ReceiptInfo> receipts = Collections.singletonList(rInfo);

        if (!this.printerService.getPrinterForReceipt(receipts).isEmpty()) {
            if (taskId != null) {
                rInfo.setTaskId(taskId);
            }
            ObsavikPrintService.sendOrder(context, receipts);
            return true;
        } else {
            return false;
        }
    }

}
