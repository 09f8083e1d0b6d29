/*
 * Serializable loan line with Lombok accessors, an integer status code and a helper that totals
 * the line.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class LoanLine implements Serializable {
	/**
	 * Values for status; 0 is also the int default, so a new line starts as not processed.
	 */
	public static final int STATUS_NOT_PROCESSED = 0; 
    public static final int STATUS_PAYED         = 1; 
    public static final int STATUS_RETURNED      = 2; 

    private long     id;
    private long     loanId;
    private String   shopId;
    private String   productId;
    private String   productName;
    private Decimal  price;
    private Decimal  discount;
    private Decimal  qty;
    private Date     returnDate;
    private int      status;
    
    
    /**
     * The discount comes off once from price times qty, not per unit: price 100, qty 2 and
     * discount 30 give 170, or 200 without the discount; a null discount is skipped.
     */
    public Decimal getAmount(boolean withDiscount) {
        Decimal nd = price.multiply(qty);
        if(withDiscount && discount != null )
        	nd = nd.subtract(discount);
        return nd ; 
    }
    
}
