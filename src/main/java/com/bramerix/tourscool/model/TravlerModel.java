/*
 * Holds one traveller's personal and passport details, plus a selection flag that starts false.
 */
package com.bramerix.tourscool.model;

import android.text.TextUtils;

import java.io.Serializable;

public class TravlerModel implements Serializable {

    public boolean isSelected = false;
    public String customer_contract_id; // 证件ID
    public String customer_id; // 用户ID
    public String firstname; // 名字
    public String lastname;// 姓氏
    public String name_cn; // 中文姓名
    public String passport; // 护照号
    public String nationality;// 国籍
    public String gender; // 性别
    public String dob;// 生日
    public String phone;// 电话
    public String email; // 邮箱
    public boolean six;
    public String identity;
    public String weight;// 体重(KG)
    public String height; // 身高(CM)
    public String created;
    public String last_updated; // 上次修改日期

    /**
     * True only when first name, last name, passport and phone are all non-empty;
     * TextUtils.isEmpty counts null and "" alike, so a null phone gives false. Email, nationality
     * and birth date are not checked.
     */
    public boolean isComplete(){
        if(!TextUtils.isEmpty(firstname) && !TextUtils.isEmpty(lastname) && !TextUtils.isEmpty(passport)
                &&  !TextUtils.isEmpty(phone)){
            return true;
        }
        return false;
    }

}
