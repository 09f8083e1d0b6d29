/*
 * Wraps one public, mutable Shop reference and has no other state or behavior.
 */
package com.obsavik.posprinters.ecom_data.model;

import no.obsavik.mobile.pos.data.Shop;

public class PunchClockReport {

    public Shop shop;
}
