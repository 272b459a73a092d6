package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * total_coupons is a string here, though it is listed as a number.
 */
public class UserInfo implements Serializable {
    /*
customer_id	string	用户Id
tel_code	string	国际码
phone	string	手机
email	string	邮箱
first_name	string	名
last_name	string	姓
chinese_name	string	中文名
dob	string	生日
gender	string	性别
face	string	头像图片
total_points	string	积分数量
exchange_price	string	等同于人民币
nickname	string	昵称
total_coupons	number	优惠券数量
is_password	bool	是否有密码
grade	string	是否vip*/


    public String customer_id;
    public String tel_code; // 国际码
    public String phone; // 号码
    public String email;
    public String first_name;
    public String last_name;
    public String chinese_name;
    public String dob;// 生日
    /**
     * M means male and F means female.
     */
    public String gender;// 性别 :男 M ，女 F
    public String face;// 头像
    public String total_points;// 总积分数量
    public String exchange_price;// 等同于人民币
    public String nickname;// 昵称
    public String total_coupons;// 券券数量
    public boolean is_password;// 是否有设置密码
    public String grade;// 是否是VIP会员
}
