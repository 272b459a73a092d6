/*
 * Response envelope of message, code and a data string. Its toString prints the three fields
 * inside braces and shows unset fields as null.
 */
package com.bramerix.tourscool.http;

import java.io.Serializable;

public class ResponseModel implements Serializable {

    public String msg;
    public String code;
    public String data;

    @Override
    public String toString() {
        return "{" +
                "msg:" + msg +
                ", code:" + code +
                ", data:" + data +
                "}";
    }
}
