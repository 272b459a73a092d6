/*
 * Input for a price calculation, wrapping one product's choices: departure date, rooms with adult
 * and child counts, chosen attribute options, a coupon id, and points and coupon flags.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class CalculatePriceRequestModel implements Serializable {

    public ProductInfo product;

    public static class ProductInfo implements Serializable{

        /**
         * is_point starts false, so points are not requested unless it is set.
         */
        public boolean is_point=false;
        public String coupon_cus_id;
        public boolean force_use_coupon;
        public String product_id;
        public String departure_date;

        public List<RoomInfo> room_attributes;
        public List<AttrInfo> attributes;
        /**
         * room_total sits beside room_attributes, and nothing here ties it to that list's size.
         */
        public int room_total;

        public static class RoomInfo implements Serializable{
            public String pair;
            public int adult;
            public int child;
        }
        /**
         * Pairs an option id with the id of its chosen value.
         */
        public static class AttrInfo implements Serializable{
            public String option_val_id;
            public String option_id;
        }
    }
}
