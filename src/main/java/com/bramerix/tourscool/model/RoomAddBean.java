/*
 * Per-room booking state: adult and child counts, which buttons to show, child-age and guest
 * limits, and the single-room supplement choice, which starts false.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class RoomAddBean implements Serializable {

    public int adultNum; // 成人数
    public boolean isShowKidRoom; // 是否显示儿童按钮
    public boolean isShowSinglePu; // 是否显示单房差按钮
    public int childNum; // 儿童数
    public boolean isShowRoom; // 是否显示房间按钮
    public int maxKidAge; // 儿童最大年龄
    public int maxGuestNum; // 最大游客数量

    public boolean isAcceptSinglePu = false; // 是否接受单房差


}
