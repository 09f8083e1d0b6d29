/*
 * Payment result holder: the message defaults to an unexpected error, and the gift card and ticket
 * lists start empty rather than null.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class OrderPaymentResponse implements Serializable {
	Message         message = Message.ERROR_UNEXPECTED;
	Order           order;
	List<Prepaid>   giftCards = new ArrayList<Prepaid>();
	List<Ticket>    tickets   = new ArrayList<Ticket>();
}
