/*
 * One booking-notice entry: a title with its content text.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class NoticeBean implements Serializable {

    public String title;
    public String content;

}
