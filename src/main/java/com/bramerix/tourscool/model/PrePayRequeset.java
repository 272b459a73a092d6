package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * The amount is a string, so its format is passed along unchanged.
 */
public class PrePayRequeset implements Serializable {

    public String total_fee; // 支付金额
    public String fee_type; // 支付方式 WXPAY: 微信支付 ALIPAY: 支付宝支付

    public String order_title; // 支付标题

    public String pay_token; // 支付 token

    public String order_id; // 订单Id

}
