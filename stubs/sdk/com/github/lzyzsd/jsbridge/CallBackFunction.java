/*
 * Stand-in for the unserved JsBridge library (com.github.lzyzsd.jsbridge): the reply to one bridge
 * call, in either direction.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
