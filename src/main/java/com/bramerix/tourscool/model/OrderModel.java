/*
 * Minimal order summary: the order id, the product name, and its price in dollars and CNY.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class OrderModel implements Serializable {
    public String order_id; //订单ID

    public String product_name; //产品名称

    public String price; //美元

        public String cny_price; //CNY
}
