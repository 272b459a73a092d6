/*
 * Stand-in for the unserved share and sign-in service ShareSDK: the error of a WeChat action when
 * the WeChat client is not installed.
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
