/*
 * Host gap (tests only): WeChat OpenSDK's own Log class is compiled for Java 7 without the stack
 * map frames that the JVM's verifier needs, so the JVM refuses to load it (a device's dex runtime
 * does not ask for them). This copy of it, compiled here, comes first on the test class path: the
 * same members, the same work (to the ILog given, else to android.util.Log).
 */
package com.tencent.mm.opensdk.utils;

public class Log {
    private static ILog logImpl;

    public static void setLogImpl(ILog impl) {
        logImpl = impl;
    }

    public static void v(String tag, String message) {
        if (logImpl == null) {
            android.util.Log.v(tag, message);
        } else {
            logImpl.v(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (logImpl == null) {
            android.util.Log.d(tag, message);
        } else {
            logImpl.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (logImpl == null) {
            android.util.Log.i(tag, message);
        } else {
            logImpl.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (logImpl == null) {
            android.util.Log.w(tag, message);
        } else {
            logImpl.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (logImpl == null) {
            android.util.Log.e(tag, message);
        } else {
            logImpl.e(tag, message);
        }
    }
}
