/*
 * Converts a server order into a POS Order, copying header fields, parsing three date formats,
 * building delivery and shipping data, and converting lines, customer and payments. map sets the
 * plain fields first, then hands lines to OrderLineMapper and ends with addCustomerInfo and
 * addPaymentInfo. Date parse failures are logged through L and leave that date unset, so the rest
 * of the order is still mapped. The order's shop info and line list must be non-null, because map
 * reads the shop id and createLines iterates the list without checks.
 */
package no.obsavik.posprinters.data.domain.order.mapper;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import no.obsavik.mobile.pos.data.Customer;
import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.data.DeliveryInfo;
import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.mobile.pos.data.Payment;
import no.obsavik.mobile.pos.data.PaymentTypeWrapper;
import no.obsavik.mobile.pos.data.ShippingMethod;
import no.obsavik.posprinters.data.domain.order.ServerAddress;
import no.obsavik.posprinters.data.domain.order.ServerCustomer;
import no.obsavik.posprinters.data.domain.order.ServerOrder;
import no.obsavik.posprinters.data.domain.order.ServerOrderLine;
import no.obsavik.posprinters.data.domain.order.payment.PaymentType;
import no.obsavik.posprinters.data.domain.order.payment.ServerPayment;
import no.obsavik.posprinters.domain.L;

public class OrderMapper extends BaseMapper<ServerOrder, Order> {

    @Override
    public Order map(ServerOrder data) {
        final Order order = new Order();
        // Every mapped order starts with id 0.
        order.setId(0L);
        order.setShopId(data.getShopInfo().getShopId());
        if (data.getTable() != null) {
            order.setTable(data.getTable());
        }
        order.setSalesPersonId(data.getSalesperson());
        // The salesperson value is used as both the id and the display name.
        order.setSalesPersonName(data.getSalesperson());
        if (data.getOrderDate() != null) {
            // The order date is expected as fourteen digits, year through seconds, with no
            // separators; String.valueOf lets a numeric value be parsed as text.
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            try {
                order.setDate(f.parse(String.valueOf(data.getOrderDate())));
            } catch (ParseException e) {
                L.e(e);
            }
        }

        // Delivery info stays null unless a delivery date is present further down.
        order.setDeliveryInfo(null);
        if (data.getArea() != null) {
            order.setArea(data.getArea());
        }

        // The order note is used unless it is null or empty; then the customer note takes its
        // place.
        final String note = TextUtils.isEmpty(data.getNote()) ? data.getCustomerNote() : data.getNote();
        order.setNote(note);
        order.setUseAlternative(data.isTakeaway());

        order.setLines(createLines(data.getLines()));

        if (data.getQueueNumber() != null) {
            order.setQueueNumber(data.getQueueNumber());
        }
        order.setUuid(data.getUuid());
        // Every order mapped here gets the same fixed POS number.
        order.setPosNo("eCom1");

        if (data.getPickupDate() != null) {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSSSSS", Locale.US);
            try {
                String pickupDate = data.getPickupDate();
                // If there is no dot, lastIndexOf gives -1, so fractionStart is 0 and the string
                // is left as is; a fraction such as .123456 has 6 digits after the dot, more than
                // 3, and is cut to .123.
                int fractionStart = pickupDate.lastIndexOf('.') + 1;
                if (fractionStart > 0 && pickupDate.length() - fractionStart > 3) {
                    // SimpleDateFormat reads the fraction as milliseconds, so keep only three digits.
                    pickupDate = pickupDate.substring(0, fractionStart + 3);
                }
                order.setPickupDate(inputDateFormat.parse(pickupDate));
            } catch (ParseException e) {
                L.e(e);
            }
        }

        // A delivery address alone is not enough; the delivery block is built only when a delivery
        // date exists.
        if (data.getDeliveryDate() != null) {
            final DeliveryInfo deliveryInfo = new DeliveryInfo();
            if (data.getDeliveryAddress() != null) {
                fillDeliveryInfo(deliveryInfo, data.getDeliveryAddress());
            }
            if (data.getDeliveryDate() != null) {
                final SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                try {
                    deliveryInfo.setDeliveryDate(f.parse(String.valueOf(data.getDeliveryDate())));
                } catch (ParseException e) {
                    L.e(e);
                }
            }
            // Only orders that are not distance shipping get a shipping method; a null shipping
            // amount becomes 0, and VAT and the free shipping threshold are both set to zero.
            if (!data.isDistanceShipping()) {
                ShippingMethod shippingMethod = new ShippingMethod();
                shippingMethod.setName(data.getShippingName());
                Float amount = data.getShippingAmount();
                shippingMethod.setPrice(Decimal.make((amount == null ? 0.0 : amount)));
                shippingMethod.setVat(0d);
                shippingMethod.setFreeShippingAmount(Decimal.ZERO);
                shippingMethod.setActive(true);
                deliveryInfo.setShippingMethod(shippingMethod);
            }
            order.setDeliveryInfo(deliveryInfo);
        }

        addCustomerInfo(order, data);

        addPaymentInfo(data, order);

        return order;
    }

    /**
     * The payment list is always replaced by a new list, so the order never has null payments; a
     * null or empty server list leaves it empty.
     */
    private void addPaymentInfo(ServerOrder data, Order order) {
        order.setPayments(new ArrayList<>());

        final List<ServerPayment> payments = data.getPayments();
        if (payments != null && payments.size() > 0) {
            for (ServerPayment serverPayment : payments) {
                Payment.PaymentType paymentType;
                // Switching on an enum throws NullPointerException when the type is null, so every
                // server payment needs a type.
                switch (serverPayment.getType()) {
                    case TERMINAL: {
                        paymentType = Payment.PaymentType.CARD;
                        break;
                    }
                    case GIFT_CARD: {
                        paymentType = Payment.PaymentType.GIFT_CARD;
                        break;
                    }
                    case BONUS: {
                        paymentType = Payment.PaymentType.BONUS;
                        break;
                    }
                    case KLARNA: {
                        paymentType = Payment.PaymentType.KLARNA;
                        break;
                    }
                    case SWISH: {
                        paymentType = Payment.PaymentType.SWISH;
                        break;
                    }
                    case INVOICE: {
                        paymentType = Payment.PaymentType.INVOICE;
                        break;
                    }
                    case SUMUP: {
                        paymentType = Payment.PaymentType.SUMUP;
                        break;
                    }
                    case SUMUP_ONLINE: {
                        paymentType = Payment.PaymentType.SUMUP_ONLINE;
                        break;
                    }
                    case SOLRALIO_ONLINE: {
                        paymentType = Payment.PaymentType.SOLRALIO_ONLINE;
                        break;
                    }
                    case NETS_EASY: {
                        paymentType = Payment.PaymentType.NETS_EASY;
                        break;
                    }
                    case FRONT_GO: {
                        paymentType = Payment.PaymentType.FRONT_GO;
                        break;
                    }
                    // Any type without its own case, including VIPPS, is mapped to VIPPS.
                    default: {
                        paymentType = Payment.PaymentType.VIPPS;
                        break;
                    }
                }
                // Each payment is created with an empty string as its second argument and the
                // server amount converted to Decimal.
                final Payment orderPayment = new Payment(new PaymentTypeWrapper(paymentType),
                        "", Decimal.make(serverPayment.getAmount()));
                order.getPayments().add(orderPayment);
            }
        }
    }

    /**
     * With a server customer, its own fields are used: a null last name becomes "", and mobile is
     * set only when an address exists. Without one, the flat customer name and mobile on the order
     * are used, with id "-".
     */
    private void addCustomerInfo(Order order, ServerOrder data) {
        Customer customerInfo = new Customer();
        ServerCustomer serverCustomer = data.getCustomer();
        if (serverCustomer != null) {
            customerInfo.setId(serverCustomer.getId());
            customerInfo.setFirstName(serverCustomer.getFirstName());
            customerInfo.setLastName(serverCustomer.getLastName() != null ? serverCustomer.getLastName() : "");
            customerInfo.setCompany(serverCustomer.isCompany());
            if (serverCustomer.getAddress() != null) {
                customerInfo.setMobile(serverCustomer.getAddress().getMobilePhone());
            }
        } else {
            customerInfo.setId("-");
            customerInfo.setFirstName(data.getCustomerName());
            customerInfo.setLastName("");
            customerInfo.setCompany(false);
            customerInfo.setMobile(data.getCustomerMobile());
        }

        order.setCustomer(customerInfo);
    }

    /**
     * Only the first address line is copied into the delivery address.
     */
    private void fillDeliveryInfo(DeliveryInfo deliveryInfo, ServerAddress address) {
        deliveryInfo.setDeliveryAddress(address.getAddressLine1());
        deliveryInfo.setDeliveryCity(address.getCity());
        deliveryInfo.setDeliveryName(address.getName());
        deliveryInfo.setDeliveryPhone(address.getMobilePhone());
        deliveryInfo.setDeliveryZip(address.getZipCode());
    }

    /**
     * A new OrderLineMapper per line is harmless because the mapper has no fields; output keeps
     * input order.
     */
    private List<OrderLine> createLines(List<ServerOrderLine> data) {
        List<OrderLine> list = new ArrayList<>();
        for (ServerOrderLine i : data) {
            list.add(new OrderLineMapper().map(i));
        }
        return list;
    }
}
