/*
 * Serializable Lombok data record for a discount rule, with a name, an active flag, a start and
 * end date, a kind from the TYPE_ constants, two decimal values with a value type, and lists of
 * customer and product filters.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import no.obsavik.mobile.pos.json.Json;

@Data
public class DiscountFilter implements Serializable {


    //region constants.

    public static final int TYPE_DISCOUNT = 0;
    public static final int TYPE_BONUS = 1;
    public static final int TYPE_X_FOR_Y = 2;

    //endregion


    //region fields.

    private Long id;

    /**
     * Boxed, so it can be null, unlike the primitive int fields.
     */
    private Boolean isActive;

    private String discountName;
    private Date startDate;
    private Date endDate;

    /**
     * Starts as TYPE_DISCOUNT unless it is set otherwise.
     */
    private int discountType = TYPE_DISCOUNT;

    private Decimal value;
    private Decimal value2;

    private int valueType;

    private List<DiscountCustomer> customerFilters;
    private List<DiscountProduct> productFilters;

    //endregion


    //region public methods.

    @SuppressWarnings("unused")
    public static DiscountFilter copy(DiscountFilter discountFilter) {
        // Copies by writing the filter to JSON and reading it back as a new instance.
        return Json.fromJson(Json.toJson(discountFilter), DiscountFilter.class);
    }

    //endregion

}
