/*
 * Identifies a payment type by its numeric id plus a custom type id, so wrappers with the same
 * pair compare equal and hash alike, for example as map keys.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class PaymentTypeWrapper implements Serializable {

    // The id the class had before hashCode was written, so print jobs queued by earlier versions
    // still load.
    private static final long serialVersionUID = 4114091475765184715L;

    private int paymentTypeId;
    private int customTypeId;

    public PaymentTypeWrapper(int paymentTypeId, int customTypeId) {
        this.paymentTypeId = paymentTypeId;
        this.customTypeId = customTypeId;
    }

    /**
     * Leaves customTypeId at its default of 0.
     */
    public PaymentTypeWrapper(Payment.PaymentType paymentType) {
        this.paymentTypeId = paymentType.getValue();
    }

    public PaymentTypeWrapper(Payment.PaymentType paymentType, int customTypeId) {
        this.paymentTypeId = paymentType.getValue();
        this.customTypeId = customTypeId;
    }

    public Payment.PaymentType getType() {
        return Payment.PaymentType.getType(paymentTypeId);
    }

    /**
     * Changes only paymentTypeId, so any custom type id already set is kept.
     */
    public void setType(Payment.PaymentType paymentType) {
        this.paymentTypeId = paymentType.getValue();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() instead of using instanceof means a subclass instance is never
        // equal to a plain wrapper.
        if (o == null || getClass() != o.getClass()) return false;
        final PaymentTypeWrapper that = (PaymentTypeWrapper) o;
        if (paymentTypeId != that.paymentTypeId) return false;
        if (this.customTypeId != that.customTypeId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Ids 2 and 5 give 31 * 2 + 5 = 67.
        return 31 * paymentTypeId + customTypeId;
    }

}
