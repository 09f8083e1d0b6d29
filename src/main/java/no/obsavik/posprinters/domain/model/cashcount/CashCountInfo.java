/*
 * Read-only snapshot of one cash count report. It holds totals, counts and timestamps as plain
 * fields, plus lists of payment, card, tax, salesperson, category and turnover entries. The class
 * has no setters and no constructor logic, so values are only read back here. Its one piece of
 * logic is calculatePayments, which folds all payment entries matching a payment type and custom
 * type into a single PaymentInfo total, using three private summing passes.
 */
package no.obsavik.posprinters.domain.model.cashcount;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import no.obsavik.mobile.pos.data.Payment;

public class CashCountInfo implements Serializable {

    /**
     * Money totals are doubles and counts are ints, except orderscount and salesqty, which are
     * also doubles.
     */
    private double cashsales;
    private double cheque;
    /**
     * date, time, from and to are kept as unparsed strings.
     */
    private String date;
    private int deletedlines;
    private double deletedlinesamount;
    private int deletedorders;
    private double deletedordersamount;
    private double deliveryamount;
    private int deliveryqty;
    private double depositcash;
    /**
     * This is text rather than a number and is exposed through getDiffReason; unlike PaymentInfo's
     * numeric diff, it is never computed in this class.
     */
    private String diff;
    private double discountamount;
    private int discountqty;
    private double endreserve;
    private double expenditure;
    private double grandreturns;
    private double grandsales;
    private double invoicesales;
    private double issuedprepaid;
    private double netsales;
    private int number;
    private double orderscount;
    private double parkedamount;
    private int parkedqty;
    private String pos;
    private double receiptscopyamount;
    private int receiptscopyprinted;
    private double receiptsprelimamount;
    private int receiptsprelimprinted;
    private int receiptsprinted;
    private double refund;
    private int refundqty;
    private double reserve;
    private double sales;
    private double salesinlcinvoice;
    private double salesqty;
    private double startreserve;
    private double sumdeposit;

    private double tax;
    private double taxfree;
    private String time;
    private double tipsamount;
    private int tipsqty;
    private double usedprepaid;
    private double wastageamount;
    private int wastageqty;

    /**
     * Each list starts as the shared immutable list returned by Collections.emptyList. These final
     * fields have no setters here, and the getters return the references directly rather than
     * copies.
     */
    private final List<PaymentInfo> payments = Collections.emptyList();
    private final List<CardInfo> cards = Collections.emptyList();
    private final List<TaxInfo> taxes = Collections.emptyList();
    private final List<SalesPersonInfo> salespersons = Collections.emptyList();
    private final List<CategoryInfo> categories = Collections.emptyList();
    private int cashdraweropened;
    private final List<String> turnovers = Collections.emptyList();
    private String from;
    private String to;

    /**
     * Sums amount over payment entries whose type equals the enum's integer value and whose
     * customType matches exactly; with no matching entry the result is 0.
     */
    private double getPaymentTotal(Payment.PaymentType type, int customType) {
        double res = 0;
        for (PaymentInfo p : payments) {
            if (p.getType() == type.getValue() && p.getCustomType() == customType)
                res += p.getAmount();
        }
        return res;
    }

    /**
     * Uses the same filter as getPaymentTotal but sums calc instead of amount.
     */
    private double getPaymentCalc(Payment.PaymentType type, int customType) {
        double res = 0;
        for (PaymentInfo p : payments) {
            if (p.getType() == type.getValue() && p.getCustomType() == customType)
                res += p.getCalc();
        }
        return res;
    }

    /**
     * Uses the same filter again, summing qty into an int.
     */
    private int getQtyTotal(Payment.PaymentType type, int customType) {
        int res = 0;
        for (PaymentInfo p : payments) {
            if (p.getType() == type.getValue() && p.getCustomType() == customType)
                res += p.getQty();
        }
        return res;
    }

    /**
     * Walks the payment list three times, once per summed field, and returns a new PaymentInfo
     * whose diff is calc minus amount. Example: two matching entries with amounts 100 and 50 and
     * calcs 120 and 50 give amount 150, calc 170 and diff 20, plus their summed qty. Name,
     * category, currency, type and customType stay unset on the result.
     */
    public PaymentInfo calculatePayments(Payment.PaymentType type, int customType) {
        PaymentInfo p = new PaymentInfo();
        p.setAmount(getPaymentTotal(type, customType));
        p.setCalc(getPaymentCalc(type, customType));
        p.setDiff(p.getCalc() - p.getAmount());
        p.setQty(getQtyTotal(type, customType));
        return p;
    }

    public List<CardInfo> getCards() {
        return cards;
    }

    public double getCashSales() {
        return cashsales;
    }

    public int getCashdrawerOpened() {
        return cashdraweropened;
    }

    public List<CategoryInfo> getCategories() {
        return categories;
    }

    public double getCheque() {
        return cheque;
    }

    public String getDate() {
        return date;
    }

    public int getDeletedLines() {
        return deletedlines;
    }

    public double getDeletedLinesAmount() {
        return deletedlinesamount;
    }

    public int getDeletedOrders() {
        return deletedorders;
    }

    public double getDeletedOrdersAmount() {
        return deletedordersamount;
    }

    public double getDeliveryAmount() {
        return deliveryamount;
    }

    public int getDeliveryQty() {
        return deliveryqty;
    }

    public double getDepositCash() {
        return depositcash;
    }

    public String getDiffReason() {
        return diff;
    }

    public double getDiscountAmount() {
        return discountamount;
    }

    public int getDiscountQty() {
        return discountqty;
    }

    public double getEndReserve() {
        return endreserve;
    }

    public double getExpenditure() {
        return expenditure;
    }

    public double getGrandReturns() {
        return grandreturns;
    }

    public double getGrandSales() {
        return grandsales;
    }

    public double getInvoiceSales() {
        return invoicesales;
    }

    public double getIssuedPrepaid() {
        return issuedprepaid;
    }

    public double getNetsales() {
        return netsales;
    }

    public int getNumber() {
        return number;
    }

    public double getOrdersCount() {
        return orderscount;
    }

    public double getParkedAmount() {
        return parkedamount;
    }

    public int getParkedQty() {
        return parkedqty;
    }

    public List<PaymentInfo> getPayments() {
        return payments;
    }

    public String getPosId() {
        return pos;
    }

    public double getReceiptsCopyAmount() {
        return receiptscopyamount;
    }

    public int getReceiptsCopyPrinted() {
        return receiptscopyprinted;
    }

    public double getReceiptsPrelimAmount() {
        return receiptsprelimamount;
    }

    public int getReceiptsPrelimPrinted() {
        return receiptsprelimprinted;
    }

    public int getReceiptsPrinted() {
        return receiptsprinted;
    }

    public double getRefund() {
        return refund;
    }

    public int getRefundQty() {
        return refundqty;
    }

    public double getReserve() {
        return reserve;
    }

    public double getSales() {
        return sales;
    }

    public double getSalesInclInvoice() {
        return salesinlcinvoice;
    }

    public double getSalesQty() {
        return salesqty;
    }

    public List<SalesPersonInfo> getSalespersons() {
        return salespersons;
    }

    public double getStartReserve() {
        return startreserve;
    }

    public double getSumDeposit() {
        return sumdeposit;
    }

    public double getTax() {
        return tax;
    }

    public List<TaxInfo> getTaxes() {
        return taxes;
    }

    public double getTaxfree() {
        return taxfree;
    }

    public String getTime() {
        return time;
    }

    public double getTipsAmount() {
        return tipsamount;
    }

    public int getTipsQty() {
        return tipsqty;
    }

    public List<String> getTurnovers() {
        return turnovers;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public double getUsedPrepaid() {
        return usedprepaid;
    }

    public double getWastageAmount() {
        return wastageamount;
    }

    public int getWastageQty() {
        return wastageqty;
    }
}
