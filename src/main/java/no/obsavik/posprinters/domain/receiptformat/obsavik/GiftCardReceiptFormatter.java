/*
 * Prints a gift card or credit voucher slip. It starts with a large bold title naming the card
 * type, then shop details and the current date and time. The amount follows in large text, then
 * the card's code, number, issue date and customer, a signature line, and last a barcode or its
 * text. Style and size set on dataEncoder apply to every later line, so each switch to bold or
 * large text is followed by a reset to normal. getBarcode supplies the payload that formatReceipt
 * prints, either as plain text or through formatBarcode.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.Prepaid;
import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

class GiftCardReceiptFormatter extends POSReceiptFormatter {
    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        return new GiftCardReceiptFormatter(context, printerInfo, dataEncoder);
    }

    protected GiftCardReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {
        Order order = receiptInfo.getOrder();
        Shop shop = receiptInfo.getShop();
        Prepaid giftCard = receiptInfo.getGiftCard();

        // Header
        printReceiptLogo();
        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        dataEncoder.setCharCode("MULTILINGUAL");

        // Type "C" gets the credit voucher title. "G" and any other value fall through to the gift
        // card title. A null type makes the String switch throw a NullPointerException.
        switch (giftCard.getType()) {
            case "G":
            default:
                this.addLineCentered(getString(R.string.gift_card).toUpperCase());
                break;
            case "C":
                this.addLineCentered(getString(R.string.credit_voucher).toUpperCase());
                break;
        }
        addLineBreak();

        if (printerInfo.isPrintShopNameEnabled()) {
            // The shop name is printed in large text, so it is centred against a width 10 columns
            // narrower than the printer's, for example 38 on a 48-column printer.
            addLineCentered(shop.getName(), printerInfo.getPrintWidth() - 10);
        }

        // Normal text
        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();
        dataEncoder.setCharCode("MULTILINGUAL");

        // A single Date feeds both the date and the time strings, so the two always agree.
        Date now = new Date();
        String date = DATE_FORMAT.format(now);
        String time = new SimpleDateFormat("HH:mm", Locale.US).format(now);

        if (!TextUtils.isEmpty(shop.getAddress()))
            addLineCentered(shop.getAddress());

        // The zip gets a trailing space only when it is non-empty, and a null city becomes "". For
        // example, zip "0150" with city null prints "0150 ", and an empty zip with city "Oslo"
        // prints "Oslo".
        if (!TextUtils.isEmpty(shop.getZip()) || !TextUtils.isEmpty(shop.getCity()))
            addLineCentered((!TextUtils.isEmpty(shop.getZip()) ? shop.getZip() + " " : "") + (shop.getCity() != null ? shop.getCity() : ""));

        if (!TextUtils.isEmpty(shop.getPhone()))
            addLineCentered(getString(R.string.tlf, shop.getPhone()));

        addLineCentered(date + "  " + time);

        addLineBreak();

        if (!TextUtils.isEmpty(receiptInfo.getExtraHeaderText())) {
            addLineCentered(receiptInfo.getExtraHeaderText());
            addLineBreak();
        }

        addDivider();

        addLineBreak();

        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();

        addLineCentered(getString(R.string.amount, giftCard.getAmount().toString()));

        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();

        addLineBreak();
        addDivider();
        addLineBreak();

        // The code line appears only when the printer setting allows it and the card actually has
        // a code.
        if (printerInfo.isPrintGiftcardCode() && !TextUtils.isEmpty(receiptInfo.getGiftCard().getCode())) {
            addLineCentered(receiptInfo.getGiftCard().getCode());
        }

        addLineCentered(getString(R.string.number, receiptInfo.getGiftCard().getNumber()));

        String issuedDate = DATE_FORMAT.format(receiptInfo.getGiftCard().getIssuedDate());
        addLineCentered(getString(R.string.issued_date, issuedDate));

        // A linked customer with a non-empty id wins. Otherwise first and last name are joined
        // with a space and trimmed, with null halves treated as empty, so "Kari" plus null prints
        // "Kari".
        if(order.getCustomer() != null && !TextUtils.isEmpty(order.getCustomer().getId())) {
            addLineCentered(getString(R.string.customer, order.getCustomer().getName(), ""));
        } else if (!TextUtils.isEmpty(order.getCustomerFirstName()) || !TextUtils.isEmpty(order.getCustomerLastName())) {
            addLineCentered(getString(R.string.customer, ((order.getCustomerFirstName() != null ? order.getCustomerFirstName() : "") + " " + (order.getCustomerLastName() != null ? order.getCustomerLastName() : "")).trim(), ""));
        }

        addLineBreak(2);

        // 26 underscores form the line to sign on, centred above the signature label.
        addLineCentered(repeat("_", 26));
        addLineCentered(getString(R.string.sign));

        addLineBreak();

        // Printers set to NO_BARCODE get the barcode payload as centred text. All others render it
        // through formatBarcode.
        if(printerInfo.getBarcodeType() == POSReceiptFormatter.NO_BARCODE) {
            addLineCentered(getBarcode(receiptInfo));
        } else {
            formatBarcode(receiptInfo);
        }

    }

    @Override
    protected String getBarcode(ReceiptInfo receiptInfo) {
        // '1' + "G" is char-plus-String concatenation, so the result is a String rather than a
        // numeric sum. Card number "12345" gives "1G112345".
        return '1' + "G" + '1' + receiptInfo.getGiftCard().getNumber();
    }
}
