/*
 * Models one line of a point-of-sale order: a product, its gross and net unit prices, VAT,
 * quantity, an optional discount and an optional one-level list of component lines. Callers set
 * price or net price, VAT, quantity and discount, then call recalculate, which derives the
 * discounted sale price, VAT amount, rounding difference and line total. getTotalAmount and
 * getSummaryDiscount read those derived values, so they are only current after recalculate has run
 * on the line and each component. The reassignDiscountAmount overloads spread an order-level
 * discount over the line and its components, then move any rounding residue onto a single line.
 * setUseAlternative switches the line and its components between a product's normal and
 * alternative price, VAT and discount.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Set;

import lombok.Data;
import no.obsavik.mobile.pos.data.ruter.RuterCardData;
import no.obsavik.mobile.pos.data.ruter.RuterCheckout;
import no.obsavik.mobile.pos.data.ruter.RuterOrder;
import no.obsavik.mobile.pos.json.Json;

@SuppressWarnings("unused")
@Data
public class OrderLine implements Serializable {

    /**
     * Values for priceReference: with REF_NETPRICE, recalculate derives the gross price from
     * netPrice; with any other value it derives netPrice from the gross price.
     */
    public static final int REF_RETAILPRICE = 0;
    public static final int REF_NETPRICE = 1;

    public static final int SOURCE_G1 = 1;
    public static final int SOURCE_SK = 2;
    public static final int SOURCE_POS = 3;
    public static final int SOURCE_WEBSHOP = 4;
    public static final int SOURCE_BOOKING = 5;
    public static final int SOURCE_EVENT = 10;

    /**
     * lineTotal and the other derived amounts below are overwritten by recalculate, so values set
     * on them directly last only until the next recalculation.
     */
    private long lineId;
    private long orderId;
    private String shopId;

    private Product product;

    /**
     * Holds REF_RETAILPRICE or REF_NETPRICE and also decides whether a percent discount's amount
     * is taken from the net or the gross unit price.
     */
    private int priceReference;

    private Discount discount;

    private String text;

    private Decimal price;

    private Decimal netPrice;

    private Decimal salePrice = Decimal.ZERO;

    private Decimal quantity = Decimal.ZERO;

    /**
     * Default VAT rate of 25 percent; recalculate reads it in every price conversion, as net =
     * price / (1 + vat/100).
     */
    private Decimal vatPercent = Decimal.make(25.0);

    private Decimal vatAmount = Decimal.ZERO;

    private Decimal roundedAmount = Decimal.ZERO;

    private Decimal lineTotal = Decimal.ZERO;

    private Decimal producedQty = Decimal.ZERO;

    private Decimal deliveredQty = Decimal.ZERO;

    private String note;

    private String salesPersonId;

    private Serving serving;

    private long refLineId;

    private boolean useAlternative;

    /**
     * components hold a single level of sub-lines; totals, discount spreading and
     * setUseAlternative walk only this list and never the components' own components.
     */
    private OrderLine parent;

    private List<OrderLine> components;

    private Set<String> serialNumbers;

    /**
     * When true, recalculate ignores the product's alternative price, so a price typed in by hand
     * is kept.
     */
    private boolean manualPrice;

    private String processCode;

    private String status = "0";

    /**
     * recalculate only derives amounts for SOURCE_POS and SOURCE_BOOKING lines; lines from other
     * sources keep whatever amounts they arrived with.
     */
    private int source = SOURCE_POS;

    /**
     * Any value above zero counts as locked (see isLocked), and recalculate then leaves the
     * derived amounts untouched.
     */
    private int locked;

    private Decimal parcel;

    private String productionDate;

    private boolean printable = true;

    // Ruter

    private String ruterType;

    private RuterCheckout ruterCheckout;

    private RuterCardData ruterCardData;

    private RuterOrder ruterOrder;

    /**
     * Makes the copy by writing the line to JSON and parsing it back, so the result carries only
     * what the Json mapping writes and reads.
     */
    public static OrderLine copy(OrderLine orderLine) {
        String jsonS = Json.toJson(orderLine);
        return Json.fromJson(jsonS, OrderLine.class);
    }

    /**
     * @return total amount with components
     */
    public Decimal getTotalAmount() {
        // Adds each component's lineTotal to this line's own lineTotal; because both are stored
        // values, the sum is stale unless recalculate has run on every line involved.
        Decimal sum = getLineTotal();

        if (getComponents() != null) {
            for (OrderLine component : getComponents()) {
                sum = sum.add(component.getLineTotal());
            }
        }

        return sum;
    }

    /**
     * Gross (or net, by price reference) unit price times quantity, before any discount, e.g. 125
     * × 2 = 250.
     */
    public Decimal getAmountWithoutDiscount() {
        return getPrice().multiply(getQuantity());
    }

    /**
     * A line without a discount reports zero rather than null, so callers can add the result
     * straight into sums.
     */
    public Decimal getDiscountAmount() {
        Decimal discountAmount = Decimal.ZERO;
        if (getDiscount() != null) {
            discountAmount = getDiscount().getAmount();
        }
        return discountAmount;
    }

    /**
     * Undiscounted counterpart of getTotalAmount, used as the baseline when the reassign methods
     * measure rounding residue and when getSummaryDiscount turns an amount into a percent.
     */
    private Decimal getTotalAmountWithoutDiscount() {

        Decimal sum = Decimal.ZERO;
        sum = sum.add(getAmountWithoutDiscount());

        if (getComponents() != null) {
            for (OrderLine component : getComponents()) {
                sum = sum.add(component.getAmountWithoutDiscount());
            }
        }

        return sum;

    }

    /**
     * Recalculates discount for line and components and fixes the unrounded difference if any by
     * adding it to the first line whose total is large enough to absorb it
     *
     * @param totalDiscount new total discount amount and percent
     */
    public void reassignDiscountAmount(Discount totalDiscount) {

        // Every line gets a fresh discount carrying only the order-level percent; its amount comes
        // from Discount.calculateDiscount on that line's own price and quantity, so each line
        // rounds on its own.
        final Decimal lineDiscountAmount = Discount.calculateDiscount(
                getPrice(),
                totalDiscount.getPercent(),
                getQuantity());

        Discount newLineDiscount = new Discount();
        newLineDiscount.setReason(DiscountReason.builder().id(0).build());
        newLineDiscount.setType(1);
        newLineDiscount.setPercent(totalDiscount.getPercent());
        newLineDiscount.setAmount(lineDiscountAmount);

        setDiscount(newLineDiscount);

        if (getComponents() != null) {

            for (OrderLine component : getComponents()) {
                final Decimal componentDiscountAmount = Discount.calculateDiscount(
                        component.getPrice(),
                        totalDiscount.getPercent(),
                        component.getQuantity());

                Discount newComponentDiscount = new Discount();
                newComponentDiscount.setReason(DiscountReason.builder().id(0).build());
                newComponentDiscount.setType(1);
                newComponentDiscount.setPercent(totalDiscount.getPercent());
                newComponentDiscount.setAmount(componentDiscountAmount);

                component.setDiscount(newComponentDiscount);
                component.recalculate();
            }

        }

        recalculate();

        // The gap between the requested total discount and the discount actually produced after
        // per-line rounding. Example: undiscounted 300, requested discount 100, recalculated
        // totals 199.99 give 300 − 299.99 = 0.01, which lowering one line's discount by 0.01
        // removes.
        Decimal fixAmount = getTotalAmountWithoutDiscount().subtract(getTotalAmount().add(totalDiscount.getAmount()));
        if (!fixAmount.equals(Decimal.ZERO)) {
            OrderLine fixLine = null;

            // The residue goes to this line if its total is larger in size than the residue,
            // otherwise to the first component that is; if no line qualifies, the residue is left
            // in place.
            if (getLineTotal().abs().isGreater(fixAmount.abs())) {
                fixLine = this;
            } else if (getComponents() != null) {
                for (OrderLine component : getComponents()) {
                    if (component.getLineTotal().abs().isGreater(fixAmount.abs())) {
                        fixLine = component;
                        break;
                    }
                }
            }

            // Each line was given a discount above, so the chosen line's discount is never null
            // here; the replacement keeps the percent and only shifts the amount.
            if (fixLine != null) {
                Decimal newDiscount = fixLine.getDiscount().getAmount();
                Discount fixedDiscount = new Discount();
                fixedDiscount.setType(1);
                fixedDiscount.setReason(DiscountReason.builder().id(0).build());
                fixedDiscount.setPercent(totalDiscount.getPercent());
                fixedDiscount.setAmount(newDiscount.subtract(fixAmount));
                fixLine.setDiscount(fixedDiscount);
                fixLine.recalculate();
            }
        }

    }

    /**
     * Same spreading as the single-argument overload, but for a quantity change: the target
     * discount is scaled from oldQuantity to newQuantity before the residue is measured.
     */
    public void reassignDiscountAmount(Discount totalDiscount, Decimal oldQuantity, Decimal newQuantity) {

        Decimal additionalLineDiscountAmount = Decimal.ZERO;
        if (!oldQuantity.isZero()) {
            // The old discount per unit, e.g. a discount of 30 on quantity 3 gives 10; with
            // oldQuantity zero the share stays zero, so the target discount becomes zero.
            additionalLineDiscountAmount = totalDiscount.getAmount().divide(oldQuantity);
        }

        // Components take the same new quantity as the parent rather than a scaled one.
        setQuantity(newQuantity);

        if (getComponents() != null) {
            for (OrderLine component : getComponents()) {
                component.setQuantity(newQuantity);
            }
        }

        // A zero quantity clears every discount and recalculates, returning before any discount is
        // spread, so no division by a zero quantity is reached.
        if (newQuantity.isZero()) {

            if (getComponents() != null) {
                for (OrderLine component : getComponents()) {
                    component.setDiscount(null);
                    component.recalculate();
                }
            }

            setDiscount(null);

            recalculate();

            return;
        }

        final Decimal lineDiscountAmount = Discount.calculateDiscount(
                getPrice(),
                totalDiscount.getPercent(),
                getQuantity());

        Discount newLineDiscount = new Discount();
        newLineDiscount.setReason(DiscountReason.builder().id(0).build());
        newLineDiscount.setType(1);
        newLineDiscount.setPercent(totalDiscount.getPercent());
        newLineDiscount.setAmount(lineDiscountAmount);

        setDiscount(newLineDiscount);

        if (getComponents() != null) {

            for (OrderLine component : getComponents()) {
                final Decimal componentDiscountAmount = Discount.calculateDiscount(
                        component.getPrice(),
                        totalDiscount.getPercent(),
                        component.getQuantity());

                Discount newComponentDiscount = new Discount();
                newComponentDiscount.setReason(DiscountReason.builder().id(0).build());
                newComponentDiscount.setType(1);
                newComponentDiscount.setPercent(totalDiscount.getPercent());
                newComponentDiscount.setAmount(componentDiscountAmount);

                component.setDiscount(newComponentDiscount);
                component.recalculate();
            }

        }

        recalculate();

        // Target discount is the per-unit share times the new quantity, e.g. 10 × 2 = 20 when
        // quantity drops from 3 to 2; the residue is then found and placed as in the other
        // overload.
        Decimal fixAmount = getTotalAmountWithoutDiscount().subtract(
                getTotalAmount().add(additionalLineDiscountAmount.multiply(newQuantity)));
        if (!fixAmount.equals(Decimal.ZERO)) {
            OrderLine fixLine = null;

            if (getLineTotal().abs().isGreater(fixAmount.abs())) {
                fixLine = this;
            } else if (getComponents() != null) {
                for (OrderLine component : getComponents()) {
                    if (component.getLineTotal().abs().isGreater(fixAmount.abs())) {
                        fixLine = component;
                        break;
                    }
                }
            }

            if (fixLine != null) {
                Decimal newDiscount = fixLine.getDiscount().getAmount();
                Discount fixedDiscount = new Discount();
                fixedDiscount.setType(1);
                fixedDiscount.setReason(DiscountReason.builder().id(0).build());
                fixedDiscount.setPercent(totalDiscount.getPercent());
                fixedDiscount.setAmount(newDiscount.subtract(fixAmount));
                fixLine.setDiscount(fixedDiscount);
                fixLine.recalculate();
            }
        }

    }

    /**
     * Reprices from the product: alternative price, VAT and discount when it is non-miscellaneous,
     * supports the alternative and the flag is on; otherwise the normal price, VAT and discount
     * for non-miscellaneous products; a miscellaneous product keeps its price and only has its VAT
     * reset when the flag is turned off. Each discount is a Discount.copy of the product's
     * discount, not the product's own object.
     */
    public void setUseAlternative(boolean useAlternative) {
        this.useAlternative = useAlternative;

        if (getProduct() != null) {
            if (!getProduct().isMiscellaneous() && getProduct().isUseAlternative() && useAlternative) {
                setPrice(getProduct().getAlternativePrice());
                setVatPercent(Decimal.make(getProduct().getAlternativeVat()));
                setDiscount(Discount.copy(getProduct().getAlternativeDiscount()));
            } else if (!getProduct().isMiscellaneous()) {
                setPrice(getProduct().getPrice());
                setVatPercent(Decimal.make(getProduct().getVat()));
                setDiscount(Discount.copy(getProduct().getDiscount()));
            } else if (getProduct().isUseAlternative() && !useAlternative) {
                setVatPercent(Decimal.make(getProduct().getVat()));
            }
        }

        if (getComponents() != null) {
            for (OrderLine component : getComponents()) {
                // Sets the field directly rather than calling this setter, so each component is
                // repriced only by the block below and its own components are not visited.
                component.useAlternative = useAlternative;
                if (component.getProduct() != null) {
                    if (!component.getProduct().isMiscellaneous() && component.getProduct().isUseAlternative() && useAlternative) {
                        component.setPrice(component.getProduct().getAlternativePrice());
                        component.setVatPercent(Decimal.make(component.getProduct().getAlternativeVat()));
                        component.setDiscount(Discount.copy(component.getProduct().getAlternativeDiscount()));
                    } else if (!component.getProduct().isMiscellaneous()) {
                        component.setPrice(component.getProduct().getPrice());
                        component.setVatPercent(Decimal.make(component.getProduct().getVat()));
                        component.setDiscount(Discount.copy(component.getProduct().getDiscount()));
                    } else if (component.getProduct().isUseAlternative() && !useAlternative) {
                        component.setVatPercent(Decimal.make(component.getProduct().getVat()));
                    }
                }
            }
        }
    }

    public boolean isLocked() {
        return locked > 0;
    }

    /**
     * Price conversion, discount, VAT and totals are all derived here; the price and netPrice
     * null-filling runs before the source and lock checks, so even skipped lines end with both
     * prices non-null.
     */
    public void recalculate() {
        // Only a missing side is filled from the other, e.g. price 125 at 25 % VAT gives netPrice
        // 125 / 1.25 = 100; a value already set is kept.
        if (netPrice == null && price != null) {
            netPrice = price.divide(vatPercent.divide(Decimal.HUNDRED).add(Decimal.ONE));
        }
        if (price == null && netPrice != null) {
            price = netPrice.add(netPrice.multiply(vatPercent).divide(Decimal.HUNDRED));
        }

        // If both are still null, we set them to zero, just to make sure
        if (netPrice == null) {
            netPrice = Decimal.ZERO;
        }
        if (price == null) {
            price = Decimal.ZERO;
        }

        // Non-POS, non-booking and locked lines stop here, after the price fill but before any
        // derived amount is changed.
        if (source != SOURCE_POS && source != SOURCE_BOOKING) return;
        if (isLocked()) return;

        Decimal priceToUse = price;
        Decimal netPriceToUse = netPrice;

        // For a miscellaneous product the entered price stays and only the alternative VAT
        // applies, so net is re-derived from that price and also stored in netPrice; the next
        // branch instead uses the product's alternative price without storing it in price.
        if (useAlternative && product != null && product.isUseAlternative() && product.isMiscellaneous()) {
            vatPercent = Decimal.make(product.getAlternativeVat());
            netPriceToUse = price.divide(vatPercent.divide(Decimal.HUNDRED).add(Decimal.ONE));
            netPrice = netPriceToUse;
        } else if (!manualPrice && useAlternative && product != null && product.isUseAlternative() && product.getAlternativePrice() != null) {
            vatPercent = Decimal.make(product.getAlternativeVat());
            netPriceToUse = product.getAlternativePrice().divide(vatPercent.divide(Decimal.HUNDRED).add(Decimal.ONE));
            priceToUse = product.getAlternativePrice();
        } else if (priceReference == REF_NETPRICE) { // If Net Price is reference price, calculate price
            priceToUse = netPriceToUse.add(netPriceToUse.multiply(vatPercent).divide(Decimal.HUNDRED));
        } else { // Otherwise if price is reference (default) calculate Net Price
            netPriceToUse = priceToUse.divide(vatPercent.divide(Decimal.HUNDRED).add(Decimal.ONE));
        }

        // Tracks how far rounding the per-unit share of an amount discount moves the line from the
        // exact discount; it is added back to lineTotal below.
        Decimal unroundedDiscountAmount = Decimal.ZERO;
        Decimal salePriceToUse = netPriceToUse;
        Decimal priceToCalculate = priceToUse;

        // priceToCalculate ends up as the discounted gross unit price and salePriceToUse as the
        // discounted net unit price; without a discount they are the undiscounted prices.
        if (discount != null) {
            // Type 0: percentage discount
            if (discount.getType() == Discount.TYPE_PERCENT) {
                Decimal salesPriceDiscountAmount = Discount.calculateDiscount(netPriceToUse, discount.getPercent());
                salePriceToUse = netPriceToUse.subtract(salesPriceDiscountAmount);

                Decimal priceDiscountAmount = Discount.calculateDiscount(priceToUse, discount.getPercent());
                priceToCalculate = priceToUse.subtract(priceDiscountAmount);

                // Set discount amount
                if (priceReference == REF_NETPRICE) {
                    discount.setAmount(Discount.calculateDiscount(netPriceToUse, discount.getPercent(), quantity));
                } else {
                    discount.setAmount(Discount.calculateDiscount(priceToUse, discount.getPercent(), quantity));
                }
            } else if (discount.getType() == Discount.TYPE_AMOUNT && discount.getAmount() != null) {
                // An amount discount is spread per unit as amount / quantity; with a zero quantity
                // the whole amount is taken off one unit price instead, which avoids dividing by
                // zero.
                if (priceReference == REF_NETPRICE) {
                    if (!quantity.isZero()) {
                        Decimal newDiscount = discount.getAmount().divide(quantity);
                        // newDiscount × quantity − amount is the rounding error of the per-unit
                        // share; adding it to charged below makes lineTotal work out,
                        // algebraically, to price × quantity − discount amount.
                        unroundedDiscountAmount = newDiscount.multiply(quantity).subtract(discount.getAmount());
                        salePriceToUse = netPriceToUse.subtract(newDiscount);
                    } else {
                        salePriceToUse = netPriceToUse.subtract(discount.getAmount());
                    }
                    priceToCalculate = salePriceToUse.add(salePriceToUse.multiply(vatPercent).divide(Decimal.HUNDRED));
                } else {
                    if (!quantity.isZero()) {
                        Decimal newDiscount = discount.getAmount().divide(quantity);
                        unroundedDiscountAmount = newDiscount.multiply(quantity).subtract(discount.getAmount());
                        priceToCalculate = priceToUse.subtract(newDiscount);
                    } else {
                        priceToCalculate = priceToUse.subtract(discount.getAmount());
                    }
                    salePriceToUse = priceToCalculate.divide(vatPercent.divide(Decimal.HUNDRED).add(Decimal.ONE));
                }
            }
        }

        // Example without discount: net 100, gross 125, quantity 2, VAT 25 gives rounded 200,
        // charged 250, shouldHave 250, so roundedAmount 0, vatAmount 50 and lineTotal 250;
        // salePrice stores the gross unit price 125.
        Decimal rounded = salePriceToUse.multiply(quantity);
        Decimal charged = priceToCalculate.multiply(quantity);
        Decimal shouldHave = rounded.add(rounded.multiply(vatPercent).divide(Decimal.HUNDRED));

        salePrice = priceToCalculate;
        // The difference between what is charged from the gross price and net × quantity plus VAT,
        // i.e. the rounding gap between the two price paths.
        roundedAmount = charged.subtract(shouldHave);
        vatAmount = rounded.multiply(vatPercent).divide(Decimal.HUNDRED);
        lineTotal = charged.add(unroundedDiscountAmount);

        // An amount discount without a percent gets one derived here from the undiscounted total,
        // e.g. 25 off 125 × 2 gives 25 / 250 × 100 = 10; a zero total gives 0.
        if (discount != null && discount.getType() == Discount.TYPE_AMOUNT && discount.getAmount() != null && discount.getPercent() == null) {
            Decimal percent = Decimal.ZERO;
            Decimal totalPrice;
            if (priceReference == REF_NETPRICE) {
                totalPrice = netPriceToUse.multiply(quantity);
            } else {
                totalPrice = priceToUse.multiply(quantity);
            }
            if (!totalPrice.isZero()) {
                percent = Decimal.make((discount.getAmount().toDouble() / totalPrice.toDouble()) * 100.0);
            }
            discount.setPercent(percent);
        }


    }

    /**
     * Splits an amount into count parts in whole cents that add up to the amount rounded to cents:
     * each step takes the ceiling of the remaining cents over the remaining parts. Example: 10.00
     * into 3 gives 1002/3 = 334, then 667/2 = 333, then 333/1 = 333, so 3.34, 3.33, 3.33. A count
     * of zero returns an empty array.
     */
    public static Decimal[] splitIntoParts(Decimal amount, int count) {
        // Convert the Decimal amount to BigDecimal
        BigDecimal amountBigDecimal = BigDecimal.valueOf(amount.toDouble());

        // Calculate the amount in cents and round to nearest integer using HALF_UP rounding
        BigDecimal amountInCents = amountBigDecimal.multiply(BigDecimal.valueOf(100))
                .setScale(0, RoundingMode.HALF_UP);

        // Prepare an array to hold the split amounts
        Decimal[] splitAmounts = new Decimal[count];

        // Distribute cents across each part
        for (int i = 0; i < count; i++) {
            // The remaining cents are divided by the remaining parts, rounding up,
            // so that the parts always sum to the exact total.
            BigDecimal partCents = amountInCents.add(BigDecimal.valueOf(count))
                    .subtract(BigDecimal.valueOf(i))
                    .subtract(BigDecimal.ONE)
                    .divide(BigDecimal.valueOf(count - i), 0, RoundingMode.FLOOR);

            // Convert cents back to BigDecimal
            BigDecimal roundedPartCents = new BigDecimal(partCents.intValue());

            // Set the scale to 2 and store in the result array
            splitAmounts[i] = Decimal.make(roundedPartCents.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));

            // Subtract the allocated cents from the remaining amount
            amountInCents = amountInCents.subtract(partCents);
        }

        // Earlier parts take the extra cents, so parts never grow from first to last.
        return splitAmounts;
    }

    /**
     * Combines the line's and components' discounts into one summary discount, or returns null
     * when none of them has a discount.
     */
    public Discount getSummaryDiscount() {
        Discount resultDiscount = null;

        Decimal discountAmount = Decimal.ZERO;
        boolean discountsFound = false;
        int discountType = Discount.TYPE_PERCENT;
        Decimal discountPercent = null;

        if (getDiscount() != null) {
            discountsFound = true;
            // Any type other than TYPE_AMOUNT on the line itself is reported as percent; the
            // line's percent is the one components are checked against.
            discountType = getDiscount().getType() == Discount.TYPE_AMOUNT
                    ? Discount.TYPE_AMOUNT
                    : Discount.TYPE_PERCENT;
            discountPercent = getDiscount().getPercent();
            discountAmount = discountAmount.add(getDiscountAmount());
        }

        if (getComponents() != null) {
            for (OrderLine component : getComponents()) {
                if (component.getDiscount() != null) {
                    discountsFound = true;
                    // The summary stays a percent discount only while the line has a percent and
                    // each discounted component is not an amount discount and carries that same
                    // percent; without a line discount, any component discount turns it into an
                    // amount.
                    if (component.getDiscount().getType() == Discount.TYPE_AMOUNT
                            || discountPercent == null
                            || !component.getDiscount().getPercent().isEqual(discountPercent)) {
                        discountType = Discount.TYPE_AMOUNT;
                    }
                    discountAmount = discountAmount.add(component.getDiscountAmount());
                }
            }
        }

        if (discountsFound) {
            Decimal priceToGetPercentFrom = getTotalAmountWithoutDiscount();
            resultDiscount = new Discount();
            resultDiscount.setType(discountType);
            resultDiscount.setReason(DiscountReason.builder().id(0).build());
            // For an amount summary the percent is recomputed from the summed amount over the
            // undiscounted total, e.g. 15 off 150 gives 10; otherwise the line's own percent is
            // reported.
            if (discountType == Discount.TYPE_AMOUNT && !priceToGetPercentFrom.isZero()) {
                resultDiscount.setPercent(Decimal.make((discountAmount.toDouble() / priceToGetPercentFrom.toDouble()) * 100.0));
            } else {
                resultDiscount.setPercent(discountPercent);
            }
            resultDiscount.setAmount(discountAmount);
        }

        return resultDiscount;
    }

    /**
     * Builds a sample line (price 99, VAT 15, quantity 0.61) and runs recalculate, then prints
     * whether isEqual treats two Decimal values of 0.61 made in different ways as equal.
     */
    public static void main(String[] args) {

        OrderLine x = new OrderLine();
        x.setPrice(Decimal.make(99.0));
        x.setVatPercent(Decimal.make(15.0));
        x.setQuantity(Decimal.make(0.61));
        x.recalculate();

        Decimal y = Decimal.make(0.61);
        Decimal z = Decimal.make(BigDecimal.valueOf(0.61), 3);

        System.out.println("line = " + y.isEqual(z));
    }

}
