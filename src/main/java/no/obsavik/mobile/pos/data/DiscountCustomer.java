/*
 * Serializable Lombok data record that holds either a customer id with a directory id or a
 * customer group id, plus an int type.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class DiscountCustomer implements Serializable {


    //region constants.

    public static final int TYPE_CUSTOMER = 0;
    public static final int TYPE_CUSTOMER_GROUP = 1;

    //endregion


    //region fields.

    private Long id;

    /**
     * Starts as TYPE_CUSTOMER unless it is set otherwise.
     */
    private int type = TYPE_CUSTOMER;
    private String customerId;
    private int customerDirectoryId;
    private String customerGroupId;

    //endregion

}
