/*
 * Serializable class with no fields or methods of its own.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class DiscountProduct implements Serializable {
}
