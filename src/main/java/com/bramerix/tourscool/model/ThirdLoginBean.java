package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * unionId is required for WeChat login; token is used when binding to the current account.
 */
public class ThirdLoginBean implements Serializable {

    public String platform; // 平台类型，暂时填微信：wechat
    public String openId; // 第三方平台 openId
    public String unionId; // 第三方平台 unionId（微信登录必填）
    public String name; // 昵称
    public String avatar; // 头像
    public String token; // 绑定使用：当前登录用户 token

}
