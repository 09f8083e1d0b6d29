/*
 * Holds a discount reason with a percent, an amount and a type flag, and offers static helpers to
 * copy a discount and compute a percentage discount.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;
import no.obsavik.mobile.pos.json.Json;

@Data
public class Discount implements Serializable {


    //region constants.

    public static final int TYPE_AMOUNT = 1;
    public static final int TYPE_PERCENT = 0;

    //endregion


    //region fields.

    private DiscountReason reason;
    private Decimal percent;
    private Decimal amount;
    private int type;

    //endregion


    //region public methods.

    public static Discount copy(Discount discount) {
        // Copies by serializing to JSON and parsing the text back into a new Discount.
        return Json.fromJson(Json.toJson(discount), Discount.class);
    }

    public static Decimal calculateDiscount(Decimal basePrice, Decimal percent) {

        return calculateDiscount(basePrice, percent, null);

    }

    public static Decimal calculateDiscount(Decimal basePrice, Decimal percent, Decimal quantity) {

        if (quantity == null) {
            quantity = Decimal.ONE;
        }

        // A percent that is null or not positive gives zero, so the base price is never read in
        // that case.
        if (percent == null || !percent.isPositive()){
            return Decimal.ZERO;
        } else {
            // Computed in double and then multiplied by the quantity: a base of 200 at 15 percent
            // with quantity 3 gives 200 × 0.15 = 30, then 30 × 3 = 90.
            return Decimal.make(basePrice.toDouble() * (percent.toDouble() / 100.0d)).multiply(quantity);
        }
    }

    //endregion

}
