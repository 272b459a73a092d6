/*
 * Holds the order fields as plain strings, one per key of the server's JSON.
 */
package com.bramerix.tourscool.base.wxpay;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The WeChat prepay order the server answers for payment type 2: the fields WeChat Pay's request
 * takes.
 */
public class WxInfo implements Serializable {
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * The JSON key is package, which is a Java keyword, so the field takes another name and this
     * annotation maps it.
     */
    @JSONField(name = "package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
