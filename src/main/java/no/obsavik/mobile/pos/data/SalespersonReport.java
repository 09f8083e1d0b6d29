/*
 * Serializable sales summary for one salesperson, shop and period, holding counts, Decimal
 * amounts, payments and deleted products; Lombok's @Data generates accessors, equals, hashCode and
 * toString.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;

import lombok.Data;

@Data
public class SalespersonReport implements Serializable {

    private String salesPersonId;
    private String salesPersonName;
    private Shop shop;
    private Date from;
    private Date to;
    private String chainName;
    private String posNo;
    private int totalNumberOfProductsSold;
    private Decimal totalSalesAmount;
    private List<Payment> totalPaymentsReceived;
    private Decimal totalDeletedLinesAmount;
    private Decimal totalDeletedOrdersAmount;

    private int totalProductsSold;
    private int totalLinesDeleted;
    private int totalOrdersDeleted;
    private int cashDrawerOpenCounter;
    private long totalCashDrawerOpenTime;

    /**
     * Held as a Set, so products that are equal under Product.equals are kept only once.
     */
    private Set<Product> deletedProducts;
}
