/*
 * Describes one order as received from the server: dates, customer contact data, delivery address,
 * lines, payments, table placement and shop info. OrderMapper reads it to build the POS Order.
 * Only lines and shopInfo have setters. OrderMapper.map dereferences shopInfo without a null
 * check, so shopInfo must be present, either from the parsed data or through setShop.
 */
package com.obsavik.posprinters.ecom_data.model;

import com.obsavik.posprinters.ecom_data.model.payment.ServerPayment;

import java.util.Date;
import java.util.List;

public class ServerOrder {
	private String uuid;
	/**
	 * A non-null deliveryDate is what makes OrderMapper build DeliveryInfo; a delivery address
	 * without this date is not used.
	 */
	private Date pickupDate;
	private Date deliveryDate;
	private ServerCustomer customer;
	private String customerName;
	private String customerMobile;
	private Date orderDate;
	private ServerAddress deliveryAddress;
	private String customerNote;
	private String salesperson;
	private String shippingName;
	/**
	 * Boxed so that an absent amount stays null, and OrderMapper reads null as 0.0 when it builds
	 * the shipping method.
	 */
	private Float shippingAmount;
	private boolean takeaway;
	/**
	 * When true, OrderMapper attaches no ShippingMethod to the delivery info.
	 */
	private boolean isDistanceShipping;
	private List<ServerOrderLine> lines;
	/**
	 * The area, table and queueNumber fields are boxed so that null means unset, and OrderMapper
	 * copies each one only when it is non-null.
	 */
	private Integer area;
	private Integer table;
	/**
	 * OrderMapper uses this note and falls back to customerNote when it is null or empty.
	 */
	private String note;
	private Integer queueNumber;
	private ShopInfo shopInfo;
	private List<ServerPayment> payments;
	private Long taskId;

	public boolean isDistanceShipping() {
		return isDistanceShipping;
	}

	public Date getPickupDate() {
		return pickupDate;
	}

	public String getShippingName() {
		return shippingName;
	}

	public Float getShippingAmount() {
		return shippingAmount;
	}

	public List<ServerPayment> getPayments() {
		return payments;
	}

	public List<ServerOrderLine> getLines() {
		return lines;
	}

	public void setLines(List<ServerOrderLine> lines) {
		this.lines = lines;
	}

	public String getCustomerNote() {
		return customerNote;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public String getUuid() {
		return uuid;
	}

	public String getSalesperson() {
		return salesperson;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public boolean isTakeaway() {
		return takeaway;
	}

	public Integer getArea() {
		return area;
	}

	public Integer getTable() {
		return table;
	}

	public String getNote() {
		return note;
	}

	public Integer getQueueNumber() {
		return queueNumber;
	}

	public ServerAddress getDeliveryAddress() {
		return deliveryAddress;
	}

	/**
	 * Named setShop but stores the ShopInfo that getShopInfo returns.
	 */
	public void setShop(ShopInfo shopInfo) {
		this.shopInfo = shopInfo;
	}

	public ShopInfo getShopInfo() {
		return shopInfo;
	}

	public ServerCustomer getCustomer() {
		return customer;
	}

	public Long getTaskId() {
		return taskId;
	}
}
