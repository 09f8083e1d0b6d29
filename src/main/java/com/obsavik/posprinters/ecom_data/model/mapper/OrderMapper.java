/*
 * Converts a ServerOrder into a POS Order. It copies header fields, maps each line through
 * OrderLineMapper, and builds delivery info, a customer and a payment list. The result always gets
 * id 0, POS number eCom1, a Customer and a non-null payment list. Boxed optional fields are copied
 * only when non-null, so otherwise the Order keeps its own defaults.
 */
package com.obsavik.posprinters.ecom_data.model.mapper;

import android.text.TextUtils;

import com.obsavik.posprinters.ecom_data.model.ServerAddress;
import com.obsavik.posprinters.ecom_data.model.ServerCustomer;
import com.obsavik.posprinters.ecom_data.model.ServerOrder;
import com.obsavik.posprinters.ecom_data.model.ServerOrderLine;
import com.obsavik.posprinters.ecom_data.model.payment.PaymentType;
import com.obsavik.posprinters.ecom_data.model.payment.ServerPayment;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.mobile.pos.data.Customer;
import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.data.DeliveryInfo;
import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.mobile.pos.data.Payment;
import no.obsavik.mobile.pos.data.PaymentTypeWrapper;
import no.obsavik.mobile.pos.data.ShippingMethod;

public class OrderMapper extends BaseMapper<ServerOrder, Order> {

	public Order map(ServerOrder serverOrder) {
		Order order = new Order();
		order.setId(0L);
		// Dereferences shopInfo directly, so a ServerOrder without it throws NullPointerException
		// here.
		order.setShopId(serverOrder.getShopInfo().getShopId());
		if (serverOrder.getTable() != null) {
			order.setTable(serverOrder.getTable());
		}
		// The single salesperson string fills both the id and the name.
		order.setSalesPersonId(serverOrder.getSalesperson());
		order.setSalesPersonName(serverOrder.getSalesperson());
		order.setDate(serverOrder.getOrderDate());
		// Cleared first, and replaced below only when a delivery date exists.
		order.setDeliveryInfo(null);

		if (serverOrder.getArea() != null) {
			order.setArea(serverOrder.getArea());
		}

		order.setNote(TextUtils.isEmpty(serverOrder.getNote()) ? serverOrder.getCustomerNote() :serverOrder.getNote());
		order.setUseAlternative(serverOrder.isTakeaway());
		// The lines list must be non-null, because createLines iterates it without a check.
		order.setLines(createLines(serverOrder.getLines()));

		if (serverOrder.getQueueNumber() != null) {
			order.setQueueNumber(serverOrder.getQueueNumber());
		}

		order.setUuid(serverOrder.getUuid());
		order.setPosNo("eCom1");

		if (serverOrder.getPickupDate() != null) {
			order.setPickupDate(serverOrder.getPickupDate());
		}

		// Delivery info is built only when a delivery date is present; the address is filled in
		// only if it is also non-null.
		if (serverOrder.getDeliveryDate() != null) {
			DeliveryInfo deliveryInfo = new DeliveryInfo();
			if (serverOrder.getDeliveryAddress() != null) {
				fillDeliveryInfo(deliveryInfo, serverOrder.getDeliveryAddress());
			}

			deliveryInfo.setDeliveryDate(serverOrder.getDeliveryDate());
			// A non-distance order gets a shipping method from the shipping name and amount. A
			// null amount is read as 0.0, and the VAT and free-shipping threshold are set to zero.
			if (!serverOrder.isDistanceShipping()) {
				ShippingMethod shippingMethod = new ShippingMethod();
				shippingMethod.setName(serverOrder.getShippingName());
				shippingMethod.setPrice(Decimal.make(serverOrder.getShippingAmount() != null ? serverOrder.getShippingAmount() : 0.0));
				shippingMethod.setVat(0.0);
				shippingMethod.setFreeShippingAmount(Decimal.ZERO);
				shippingMethod.setActive(true);
				deliveryInfo.setShippingMethod(shippingMethod);
			}
			order.setDeliveryInfo(deliveryInfo);
		}

		addCustomerInfo(order, serverOrder);
		addPaymentInfo(serverOrder, order);

		return order;
	}

	private void addPaymentInfo(ServerOrder serverOrder, Order order) {
		// The list is created even when there are no payments, so callers get an empty list rather
		// than null.
		order.setPayments(new ArrayList<Payment>());
		List<ServerPayment> payments = serverOrder.getPayments();
		if (payments != null && payments.size() > 0) {
			for (ServerPayment payment : payments) {
				Payment.PaymentType paymentType;
				PaymentType serverPaymentType = payment.getType();
				// TERMINAL becomes CARD, and each other listed type maps to the POS type with the
				// same name. Any unlisted type falls through to VIPPS, and a null type throws
				// NullPointerException at the switch.
				switch (serverPaymentType) {
					case TERMINAL:
						paymentType = Payment.PaymentType.CARD;
						break;
					case GIFT_CARD:
						paymentType = Payment.PaymentType.GIFT_CARD;
						break;
					case BONUS:
						paymentType = Payment.PaymentType.BONUS;
						break;
					case KLARNA:
						paymentType = Payment.PaymentType.KLARNA;
						break;
					case SWISH:
						paymentType = Payment.PaymentType.SWISH;
						break;
					case INVOICE:
						paymentType = Payment.PaymentType.INVOICE;
						break;
					case SUMUP:
						paymentType = Payment.PaymentType.SUMUP;
						break;
					case SUMUP_ONLINE:
						paymentType = Payment.PaymentType.SUMUP_ONLINE;
						break;
					case SOLRALIO_ONLINE:
						paymentType = Payment.PaymentType.SOLRALIO_ONLINE;
						break;
					case NETS_EASY:
						paymentType = Payment.PaymentType.NETS_EASY;
						break;
					case FRONT_GO:
						paymentType = Payment.PaymentType.FRONT_GO;
						break;
					default:
						paymentType = Payment.PaymentType.VIPPS;
						break;
				}

				// Each payment gets an empty string as its second argument and its amount
				// converted through Decimal.make, in server order.
				Payment orderPayment = new Payment(new PaymentTypeWrapper(paymentType), "", Decimal.make(payment.getAmount()));
				order.getPayments().add(orderPayment);
			}
		}
	}

	private void addCustomerInfo(Order order, ServerOrder serverOrder) {
		Customer customer = new Customer();

		// A registered customer supplies the id, names and company flag. The mobile number comes
		// from the customer's address and stays unset when there is no address.
		if (serverOrder.getCustomer() != null) {
			ServerCustomer serverOrderCustomer = serverOrder.getCustomer();
			customer.setId(serverOrderCustomer.getId());
			customer.setFirstName(serverOrderCustomer.getFirstName());
			// A null last name becomes an empty string.
			customer.setLastName(serverOrderCustomer.getLastName() != null ? serverOrderCustomer.getLastName() : "");
			customer.setCompany(serverOrderCustomer.isCompany());
			if (serverOrderCustomer.getAddress() != null) {
				customer.setMobile(serverOrderCustomer.getAddress().getMobilePhone());
			}
		} else {
			// no registered customer: build a placeholder from the order's contact data
			customer.setId("-");
			customer.setFirstName(serverOrder.getCustomerName());
			customer.setLastName("");
			customer.setCompany(false);
			customer.setMobile(serverOrder.getCustomerMobile());
		}

		order.setCustomer(customer);
	}

	private void fillDeliveryInfo(DeliveryInfo model, ServerAddress address) {
		model.setDeliveryAddress(address.getAddressLine1());
		model.setDeliveryCity(address.getCity());
		model.setDeliveryName(address.getName());
		model.setDeliveryPhone(address.getMobilePhone());
		model.setDeliveryZip(address.getZipCode());
	}

	/**
	 * Creates a new OrderLineMapper for each line; the mapper holds no state, and the output keeps
	 * the input order.
	 */
	private List<OrderLine> createLines(List<ServerOrderLine> lines) {
		List<OrderLine> result = new ArrayList<OrderLine>();
		for (ServerOrderLine line : lines) {
			result.add(new OrderLineMapper().map(line));
		}
		return result;
	}

}
