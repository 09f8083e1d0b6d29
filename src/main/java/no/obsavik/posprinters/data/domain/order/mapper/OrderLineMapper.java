/*
 * Converts one server order line into a POS OrderLine, filling in quantity, prices, the VAT split,
 * an optional serving, a product record and any nested component lines. map fills the line first
 * and then calls setProductData, which copies the serving already stored on the line, so that call
 * must stay after the serving step. The line and its product each get a separate discount from
 * getDiscount. Inner lines are converted by calling map recursively.
 */
package no.obsavik.posprinters.data.domain.order.mapper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.data.Discount;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.mobile.pos.data.Product;
import no.obsavik.mobile.pos.data.Serving;
import no.obsavik.posprinters.data.domain.order.ServerOrderLine;

import org.apache.commons.lang3.StringUtils;

public class OrderLineMapper extends BaseMapper<ServerOrderLine, OrderLine> {

    @Override
    public OrderLine map(ServerOrderLine data) {
        OrderLine line = new OrderLine();
        line.setLineId(data.getLine());
        // A non-null qty wins; otherwise the ordered quantity is used as the line quantity.
        if (data.getQty() != null) {
            line.setQuantity(Decimal.make(data.getQty()));
        } else {
            line.setQuantity(Decimal.make(data.getQtyOrdered()));
        }
        line.setDeliveredQty(Decimal.make(data.getQtyDelivered()));
        line.setNote(data.getNote());
        line.setText(data.getText());
        line.setUseAlternative(data.isTakeaway());
        line.setDiscount(getDiscount(data));
        line.setPrice(Decimal.make(data.getPrice()));
        // Gross unit price times quantity, e.g. price 12.50 with quantity 3 gives 37.50.
        line.setLineTotal(Decimal.make(data.getPrice()).multiply(line.getQuantity()));
        // Price is treated as VAT-inclusive: price 125 at 25 percent gives net 125 / 1.25 = 100,
        // and with quantity 2 the VAT amount is (125 - 100) * 2 = 50; zero or negative VAT leaves
        // net equal to price.
        if (data.getVatPercent() > 0) {
            line.setVatPercent(Decimal.make(data.getVatPercent()));
            line.setNetPrice(line.getPrice()
                    .divide(Decimal.ONE.add(line.getVatPercent().divide(Decimal.HUNDRED))));
            line.setVatAmount(line.getPrice().subtract(line.getNetPrice()).multiply(line.getQuantity()));
        } else {
            line.setVatPercent(Decimal.ZERO);
            line.setVatAmount(Decimal.ZERO);
            line.setNetPrice(line.getPrice());
        }
        // TextUtils.isEmpty treats null and "" alike, so a line without a serving id keeps no
        // serving.
        if (!TextUtils.isEmpty(data.getServingId())) {
            Serving serving = new Serving();
            serving.setId(data.getServingId());
            serving.setName(data.getServingName());
            line.setServing(serving);
        }
        setProductData(data, line);

        // A null inner list leaves components unset; an empty list gives an empty components list.
        if (data.getInnerLines() != null) {
            List<OrderLine> components = new ArrayList<>();
            for (ServerOrderLine innerLineServerLine : data.getInnerLines()) {
                components.add(this.map(innerLineServerLine));
            }
            line.setComponents(components);
        }
        return line;
    }

    private void setProductData(ServerOrderLine data, OrderLine line) {
        Product p = new Product();
        p.setId(data.getProductId());
        p.setName(data.getText());
        p.setServing(line.getServing());
        // trimToEmpty turns a null ABC code into "" and strips surrounding whitespace.
        p.setAbcCode(StringUtils.trimToEmpty(data.getAbcCode()));
        p.setInversePrint(data.isInversePrint());
        p.setSplitPrint(data.isSplitPrint());
        p.setBarcode(data.getBarcode());
        p.setType("0");
        if (data.getLocation() != null) {
            p.setProcessLocation(data.getLocation());
        } else {
            // A missing location becomes a single space rather than null.
            p.setProcessLocation(" ");
        }
        p.setPrice(Decimal.make(data.getPrice()));
        p.setDiscount(getDiscount(data));
        p.setVat(data.getVatPercent());
        line.setProduct(p);
    }

    /**
     * Builds a new Discount on every call, so the line and its product never share one instance;
     * the type is fixed at 1.
     */
    private Discount getDiscount(ServerOrderLine data) {
        Discount discount = new Discount();
        discount.setAmount(Decimal.make(data.getDiscountAmount()));
        discount.setType(1);
        return discount;
    }
}
