/*
 * Result of a price calculation: base and final prices, discount, attribute groups with their
 * selectable options, the options already chosen with their total, and optional coupon, points,
 * newcomer discount and transfer choices. Each part is a static nested class, so it can be built
 * without an enclosing instance. The isSelected flags on options and transfers start false on
 * every new object.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class CalculatePriceModel implements Serializable {

    /**
     * An attribute group: its id, its title and the options that can be picked within it.
     */
    public static class AttributeInfo implements Serializable {

        public String id;
        public String title;
        public List<ItemInfo> items;
    }

    public static class ItemInfo implements Serializable {

        public String id;
        public String title;
        public String prefix;
        public String price;
        /**
         * Selection state lives on the option object itself and starts false.
         */
        public boolean isSelected=false;
    }

    /**
     * The options already chosen, each with prefix, name and price, plus their combined total.
     */
    public static class AttributeSelected implements Serializable{
        public List<AttributeSelectedInfo> items;
        public String total_price;
    }

    public static class AttributeSelectedInfo implements Serializable{
        public String prefix;
        public String name;
        public String price;
    }


    /**
     * Points data as strings: the points, the total points and the discount they give.
     */
    public static class PointInfo implements Serializable{
        public String point;
        public String total_point;
        public String discount;
    }

    public static class CouponInfo implements Serializable{
        public String id;
        public String title;
        public String save;
    }

    public static class NewerInfo implements Serializable{
        public String discount;
    }

    /**
     * One transfer entry with region, address, time, full address and the departure and product
     * ids it belongs to.
     */
    public static class TransferInfo implements Serializable{

        public String region;
        public String address;
        public String time;
        public String product_departure_id;
        public String product_id;
        public String full_address;
        public boolean isSelected=false;
    }

    /**
     * Every money value here is a string, so sums or comparisons must parse the values first.
     */
    public String price;
    public String base_price;
    public String discount;
    public List<AttributeInfo> attributes;
    public AttributeSelected attributes_selected;
    /**
     * A second list of attribute groups of the same type, kept beside attributes.
     */
    public List<AttributeInfo> attributes_override;
    public String total_price;
    public CouponInfo coupons;
    public PointInfo points;
    public NewerInfo newer;
    public List<TransferInfo> transfer;
}
