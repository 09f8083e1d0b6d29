/*
 * Holds one order line as Gson maps it from JSON, with Lombok @Data generating accessors, equals
 * and hashCode; lines nest recursively through innerLines.
 */
package no.obsavik.posprinters.data.domain.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class ServerOrderLine {

    private String note;
    private String text;
    /**
     * Boxed, so qty stays null when absent, unlike the primitive quantities that default to zero.
     */
    private Double qty;
    private double qtyOrdered;
    private double qtyDelivered;
    private float price;

    private int line;
    private String productId;
    private String barcode;
    private String abcCode;
    /**
     * Gson reads and writes this under the JSON key locationId.
     */
    @SerializedName("locationId")
    private String location;
    private double discountAmount;
    private double vatPercent;
    private boolean takeaway;
    private double unitPrice;
    private String servingId;
    private String servingName;
    private boolean isSplitPrint;
    private boolean isInversePrint;
    private List<ServerOrderLine> innerLines;

}
