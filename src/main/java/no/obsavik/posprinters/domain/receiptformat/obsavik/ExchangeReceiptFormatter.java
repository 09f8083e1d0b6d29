/*
 * Prints an exchange certificate. It prints the logo and a large bold title, the optional shop
 * name, the order's date and time, shop id and name, phone, salesperson id and organisation
 * number. It then prints each order line's text centered, a barcode built by the base class from
 * the getBarcode override, and an optional footer.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

/**
 * Formats the exchange certificate receipt
 */

class ExchangeReceiptFormatter extends POSReceiptFormatter {

    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        return new ExchangeReceiptFormatter(context, printerInfo, dataEncoder);
    }

    private ExchangeReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {

        formatHeader(receiptInfo.getOrder(), receiptInfo.getShop());
        addLineBreak();

        for (OrderLine orderLine : receiptInfo.getOrder().getLines()) {
            // Each order line contributes only its text, one centered line per order line.
            addLineCentered(orderLine.getText());
        }
        addLineBreak();

        // Base-class barcode step; its content comes from the getBarcode override below.
        formatBarcode(receiptInfo);

        addLineBreak();
        if (!TextUtils.isEmpty(receiptInfo.getExtraFooterText()))
            addLine(receiptInfo.getExtraFooterText());

    }

    private void formatHeader(Order order, Shop shop) {

        printReceiptLogo();

        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        dataEncoder.setCharCode("MULTILINGUAL");
        addLineCentered(R.string.exchangecertificate);
        addLineBreak();

        if (printerInfo.isPrintShopNameEnabled())
            addLineCentered(shop.getName(), printerInfo.getPrintWidth() - 10);

        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();
        dataEncoder.setCharCode("MULTILINGUAL");
        addLineBreak(2);

        // date line
        Date orderDate;
        // The order's own date is used when set; otherwise the moment of printing.
        if (order.getDate() != null) {
            orderDate = order.getDate();
        } else {
            orderDate = new Date();
        }
        String orderDateString = DATE_FORMAT.format(orderDate);
        String orderTimeString = TIME_FORMAT.format(orderDate);

        addLine(formatStartEnd(getString(R.string.date, orderDateString), getString(R.string.time, orderTimeString)));


        // shop and id
        String shopName = shop.getName();
        String shopId = order.getShopId();

        addLine(getString(R.string.shop, shopId) + " " + shopName);


        // phone and sales person
        String phone = shop.getPhone();

        // Only the salesperson id is shown; the name argument is passed empty.
        String salesPersonText = getString(R.string.salesperson, order.getSalesPersonId(), "");

        addLine(formatStartEnd(getString(R.string.tlf, phone), salesPersonText));


        // company orgnum
        String orgnr = getString(R.string.orgnumber, shop.getOrgNo() + "MVA");
        addLine(orgnr);


    }

    @Override
    protected String getBarcode(ReceiptInfo receiptInfo) {
        // Barcode content is the fixed prefix "1A1" followed by the order's alternative id.
        return "1A1" + receiptInfo.getOrder().getAlternativeId();
    }
}
