/*
 * Stand-in for the unserved share and sign-in service ShareSDK: the error of a QQ action when the
 * QQ client is not installed.
 */
package cn.sharesdk.tencent.qq;

public class QQClientNotExistException extends Exception {
}
