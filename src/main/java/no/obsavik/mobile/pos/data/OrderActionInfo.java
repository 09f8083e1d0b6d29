/*
 * Immutable record of one action on an order, a receipt, the cash drawer or an order line, named
 * by one of the action string constants. Every field is final and set only through the
 * constructor, so Lombok's @Data yields getters, equals, hashCode and toString but no setters.
 * Unlike the other data classes here, it does not implement Serializable.
 */
package no.obsavik.mobile.pos.data;

import lombok.Data;

@Data
public class OrderActionInfo {
    /**
     * Each constant's value is its own name, so a stored action string reads the same as the
     * constant.
     */
    public static final String ACTION_ORDER_PARKED = "ACTION_ORDER_PARKED";
    public static final String ACTION_ORDER_LOADED = "ACTION_ORDER_LOADED";
    public static final String ACTION_ORDER_DELETED = "ACTION_ORDER_DELETED";
    public static final String ACTION_ORDER_COMPLETED = "ACTION_ORDER_COMPLETED";
    public static final String ACTION_ORDER_DISCOUNT_CHANGED = "ACTION_ORDER_DISCOUNT_CHANGED";
    public static final String ACTION_RECEIPT_PRELIM_PRINTED = "ACTION_RECEIPT_PRELIM_PRINTED";
    public static final String ACTION_RECEIPT_PRINTED = "ACTION_RECEIPT_PRINTED";
    public static final String ACTION_RECEIPT_COPY_PRINTED = "ACTION_RECEIPT_COPY_PRINTED";
    public static final String ACTION_CASH_DRAWER_OPENED = "ACTION_CASH_DRAWER_OPENED";
    public static final String ACTION_CASH_DRAWER_CLOSED = "ACTION_CASH_DRAWER_CLOSED";
    public static final String ACTION_LINE_DELETED = "ACTION_LINE_DELETED";
    public static final String ACTION_LINE_QTY_CHANGED = "ACTION_LINE_QTY_CHANGED";
    public static final String ACTION_LINE_DISCOUNT_CHANGED = "ACTION_LINE_DISCOUNT_CHANGED";
    public static final String ACTION_LINE_PRICE_CHANGED = "ACTION_LINE_PRICE_CHANGED";
    public static final String ACTION_LINE_ADDED = "ACTION_LINE_ADDED";
    public static final String ACTION_WASTAGE = "ACTION_WASTAGE";

    private final long id;
    private final String action;
    private final long timestamp;
    private final long orderId;
    private final String shopId;
    private final String deviceId;
    private final String posNo;
    private final String sellerId;
    private final Decimal amount;
    private final String order;
    private final String line;
    private final long drawerOpenTime;

    /**
     * Arguments go one-to-one, in declared order, onto the fields, and since all fields are final
     * this is the only way to set them; nothing is checked, so null strings or a null amount are
     * kept as given.
     */
    public OrderActionInfo(long id, String action, long timestamp, long orderId, String shopId, String deviceId, String posNo, String sellerId, Decimal amount, String order, String line, long drawerOpenTime) {
        this.id = id;
        this.action = action;
        this.timestamp = timestamp;
        this.orderId = orderId;
        this.shopId = shopId;
        this.deviceId = deviceId;
        this.posNo = posNo;
        this.sellerId = sellerId;
        this.amount = amount;
        this.order = order;
        this.line = line;
        this.drawerOpenTime = drawerOpenTime;
    }
}
