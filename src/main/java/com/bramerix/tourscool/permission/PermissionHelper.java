/*
 * Extends BasePermissionHelper without adding fields or methods, serving only to nest
 * PermissionType, seven constants that each name one kind of device access as their own comments
 * describe.
 */
package com.bramerix.tourscool.permission;

import unnamed.BasePermissionHelper;

public class PermissionHelper extends BasePermissionHelper {

    public static enum PermissionType {
        /**
         * 读写存储权限
         */
        STORAGE,

        /**
         * 照相机
         */
        PHOTO,

        /**
         * 录音麦克风
         */
        VOICE,

        /**
         * 读取联系人
         */
        CONTACT,

        /**
         * 地理位置
         */
        LOCATION,

        /**
         * 可以打电话
         */
        CALL_PHONE,

        /**
         * 是否允许安装未知来源的apk
         */
        REQUEST_INSTALL_PACKAGES;
    }

}
