/*
 * Describes one push message: its id, the URL to open on tap and an image URL. The nested
 * Aps.Alert holds the notification's title, subtitle and body.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class PushMsgModel implements Serializable {

    public String msgId; // 消息ID
    public String urlPath; // 点击时跳转的url
    public String imageURL;// image的图片地址
    public PushMsgModel.Aps aps; // 具体的推送消息

    public class Aps implements Serializable {
        public Alert alert; // 消息内容
        public class Alert implements Serializable {
            public String subtitle; // 本地化描述
            public String title; // 通知栏标题
            public String body; // 通知栏内容
        }
    }
}
