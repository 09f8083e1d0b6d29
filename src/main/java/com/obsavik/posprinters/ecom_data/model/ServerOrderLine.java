/*
 * Describes one order line as received from the server. OrderLineMapper turns it into a POS
 * OrderLine and a nested Product. Gson maps the JSON key locationId onto the location field.
 */
package com.obsavik.posprinters.ecom_data.model;

import com.google.gson.annotations.SerializedName;

public class ServerOrderLine {
	private String productId;
	private String text;
	private String abcCode;
	private String barcode;
	@SerializedName("locationId")
	private String location;

	private double qtyDelivered;
	/**
	 * OrderLineMapper treats this as the VAT-inclusive unit price whenever vatPercent is positive.
	 */
	private float price;
	private double discountAmount;
	private double vatPercent;
	private boolean isSplitPrint;
	private boolean isInversePrint;

	private int line;
	private double qtyOrdered;
	/**
	 * Boxed; when it is non-null, OrderLineMapper uses it as the line quantity instead of
	 * qtyOrdered.
	 */
	private Double qty;
	/**
	 * A non-empty servingId makes the mapper attach a Serving built from servingId and
	 * servingName.
	 */
	private String servingId;
	private String servingName;
	private String note;
	private boolean takeaway;

	public boolean isSplitPrint() {
		return isSplitPrint;
	}

	public boolean isInversePrint() {
		return isInversePrint;
	}

	public Double getQty() {
		return qty;
	}

	public String getServingId() {
		return servingId;
	}

	public String getServingName() {
		return servingName;
	}

	public String getNote() {
		return note;
	}

	public String getText() {
		return text;
	}

	public double getQtyOrdered() {
		return qtyOrdered;
	}

	public float getPrice() {
		return price;
	}

	public int getLine() {
		return line;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getProductId() {
		return productId;
	}

	public String getAbcCode() {
		return abcCode;
	}

	public String getLocation() {
		return location;
	}

	public double getQtyDelivered() {
		return qtyDelivered;
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public double getVatPercent() {
		return vatPercent;
	}

	public boolean isTakeaway() {
		return takeaway;
	}

}
