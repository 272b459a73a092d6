package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * Each phone entry pairs a country code with its number.
 */
public class ServicePhoneModel implements Serializable {

    public List<PhoneBean> items; // 电话列表[{title: 标题， phone: 电话号码，tel_code: 国际码，remark: 电话备注}]

    public class PhoneBean implements Serializable {
        public String event_id; // 标识
        public String title; // 标题
        public String phone; // 电话号码
        public String tel_code; // 国际码
        public String remark; // 电话备注
        public String image_url; // 图片地址
    }
}
