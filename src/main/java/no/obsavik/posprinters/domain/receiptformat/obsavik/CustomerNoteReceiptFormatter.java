/*
 * Prints a customer note receipt. formatReceiptHeader runs first and prints the logo, an optional
 * shop name and a title in large bold text, the current date and time, and the customer id and
 * name. formatReceipt then adds a divider, the note's title in bold and its text, both wrapped to
 * the print width.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

import no.obsavik.mobile.pos.data.Customer;
import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

class CustomerNoteReceiptFormatter extends POSReceiptFormatter {

    private CustomerNoteReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);
    }

    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        return new CustomerNoteReceiptFormatter(context, printerInfo, dataEncoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {
        formatReceiptHeader(receiptInfo);
        addLineBreak();
        addDivider();

        dataEncoder.setTextStyleBold();
        // Bold is switched off again right after the title, so the body prints in normal style.
        addLineWrapped(receiptInfo.getCustomerNote().getTitle());
        dataEncoder.setTextStyleNormal();

        addLineBreak();

        addLineWrapped(receiptInfo.getCustomerNote().getText());
    }

    private void formatReceiptHeader(ReceiptInfo receiptInfo) {
        Shop shop = receiptInfo.getShop();

        printReceiptLogo();

        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        // The character code is set to the same value before and after the size switch.
        dataEncoder.setCharCode("MULTILINGUAL");
        if (printerInfo.isPrintShopNameEnabled()) {
            // The shop name prints only when enabled, centered within 10 columns less than the
            // print width.
            addLineCentered(shop.getName(), printerInfo.getPrintWidth() - 10);
        }
        addLineBreak();
        addLineCentered(R.string.customer_note_receipt);
        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();
        dataEncoder.setCharCode("MULTILINGUAL");
        addLineBreak();

        // The date and time printed are the moment of printing.
        Date orderDate = new Date();
        String orderDateString = DATE_FORMAT.format(orderDate);

        String orderTimeString = TIME_FORMAT.format(orderDate);

        addLine(formatStartEnd(getString(R.string.date, orderDateString), getString(R.string.time, orderTimeString)));

        Customer customer = receiptInfo.getOrder().getCustomer();
        // The customer line prints only for a customer with a non-empty id.
        if (customer != null && !TextUtils.isEmpty(customer.getId())) {
            addLine(getString(R.string.customer, customer.getId(), customer.getName()));
        }
    }

}
