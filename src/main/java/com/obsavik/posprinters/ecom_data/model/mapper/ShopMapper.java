/*
 * Converts ShopInfo into a POS Shop built from its id and name. It copies the address, city,
 * organization number, phone and zip only when the shop address is present.
 */
package com.obsavik.posprinters.ecom_data.model.mapper;

import com.obsavik.posprinters.ecom_data.model.ServerAddress;
import com.obsavik.posprinters.ecom_data.model.ShopInfo;

import no.obsavik.mobile.pos.data.Shop;

public class ShopMapper extends BaseMapper<ShopInfo, Shop> {

    public Shop map(ShopInfo model) {
        Shop shop = new Shop(model.getShopId(), model.getShopName());

        ServerAddress shopAddress = model.getShopAddress();
        // The organization number is set inside this branch, so a shop without an address also
        // ends up without an orgNo, even when ShopInfo has one.
        if (shopAddress != null) {
            shop.setAddress(shopAddress.getAddressLine1());
            shop.setCity(shopAddress.getCity());
            shop.setOrgNo(model.getOrgNo());
            // The shop phone comes from the address's mobile phone field.
            shop.setPhone(shopAddress.getMobilePhone());
            shop.setZip(shopAddress.getZipCode());
        }


        return shop;
    }
}
