/*
 * Converts shop info into a Shop built from its id and name, adding address details when present.
 */
package no.obsavik.posprinters.data.domain.order.mapper;

import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.posprinters.data.domain.order.ServerAddress;
import no.obsavik.posprinters.data.domain.order.ShopInfo;

public class ShopMapper extends BaseMapper<ShopInfo, Shop> {

    @Override
    public Shop map(ShopInfo data) {
        Shop shop = new Shop(data.getShopId(), data.getShopName());
        ServerAddress address = data.getShopAddress();
        // Without an address, city, phone and zip stay unset, and so does the org number.
        if (address != null) {
            shop.setAddress(address.getAddressLine1());
            shop.setCity(address.getCity());
            shop.setOrgNo(data.getOrgNo());
            shop.setPhone(address.getMobilePhone());
            shop.setZip(address.getZipCode());
        }
        return shop;
    }
}
