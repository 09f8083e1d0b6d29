/*
 * Converts one ServerOrderLine into a POS OrderLine, deriving quantity, line total, net price and
 * VAT, and builds the nested Serving and Product. map fills in the line first and calls
 * setProductData last, because the product reuses the serving already set on the line.
 */
package com.obsavik.posprinters.ecom_data.model.mapper;

import android.text.TextUtils;

import com.obsavik.posprinters.ecom_data.model.ServerOrderLine;

import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.data.Discount;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.mobile.pos.data.Product;
import no.obsavik.mobile.pos.data.Serving;

public class OrderLineMapper extends BaseMapper<ServerOrderLine, OrderLine> {

	public OrderLine map(ServerOrderLine orderLine) {
		OrderLine model = new OrderLine();
		model.setLineId(orderLine.getLine());

		// An explicit qty wins, and the fallback is qtyOrdered, a primitive that is 0 when absent.
		if (orderLine.getQty() != null) {
			model.setQuantity(Decimal.make(orderLine.getQty().doubleValue()));
		} else {
			model.setQuantity(Decimal.make(orderLine.getQtyOrdered()));
		}
		model.setDeliveredQty(Decimal.make(orderLine.getQtyDelivered()));
		model.setNote(orderLine.getNote());
		model.setText(orderLine.getText());
		model.setUseAlternative(orderLine.isTakeaway());
		model.setDiscount(getDiscount(orderLine));
		model.setPrice(Decimal.make(orderLine.getPrice()));
		// The line total is the unit price times the quantity chosen above, for example 25 x 3 =
		// 75; the discount is not subtracted here.
		model.setLineTotal(Decimal.make(orderLine.getPrice()).multiply(model.getQuantity()));

		if (orderLine.getVatPercent() > 0) {
			model.setVatPercent(Decimal.make(orderLine.getVatPercent()));
			// The net price strips VAT from the gross price: with price 125 and 25 percent VAT,
			// 125 / (1 + 25/100) = 100.
			model.setNetPrice(model.getPrice().divide(Decimal.ONE.add(model.getVatPercent().divide(Decimal.HUNDRED))));
			// The VAT amount is gross minus net, times quantity, for example (125 - 100) x 2 = 50.
			model.setVatAmount(model.getPrice().subtract(model.getNetPrice()).multiply(model.getQuantity()));
		} else {
			// A zero or negative VAT percent is treated as no VAT, so the net price equals the
			// gross price.
			model.setVatPercent(Decimal.ZERO);
			model.setVatAmount(Decimal.ZERO);
			model.setNetPrice(model.getPrice());
		}

		if (!TextUtils.isEmpty(orderLine.getServingId())) {
			Serving serving = new Serving();
			serving.setId(orderLine.getServingId());
			serving.setName(orderLine.getServingName());

			model.setServing(serving);
		}

		setProductData(orderLine, model);

		return model;
	}

	private void setProductData(ServerOrderLine orderLine, OrderLine orderLineModel) {
		Product product = new Product();
		product.setId(orderLine.getProductId());
		product.setName(orderLine.getText());
		product.setServing(orderLineModel.getServing());

		// A null abcCode becomes an empty string, and further down a null location becomes a
		// single space, so the product never holds null for these two fields.
		if (orderLine.getAbcCode() != null) {
			product.setAbcCode(orderLine.getAbcCode());
		} else {
			product.setAbcCode("");
		}

		product.setInversePrint(orderLine.isInversePrint());
		product.setSplitPrint(orderLine.isSplitPrint());
		product.setBarcode(orderLine.getBarcode());
		product.setType("0");

		if (orderLine.getLocation() != null) {
			product.setProcessLocation(orderLine.getLocation());
		} else {
			product.setProcessLocation(" ");
		}

		product.setPrice(Decimal.make(orderLine.getPrice()));
		product.setDiscount(getDiscount(orderLine));
		product.setVat(orderLine.getVatPercent());

		orderLineModel.setProduct(product);
	}

	/**
	 * Builds a new Discount on each call, so the line and its product get separate objects with
	 * the same amount; the type is always 1.
	 */
	private Discount getDiscount(ServerOrderLine orderLine) {
		Discount discount = new Discount();
		discount.setAmount(Decimal.make(orderLine.getDiscountAmount()));
		discount.setType(1);
		return discount;
	}
}
