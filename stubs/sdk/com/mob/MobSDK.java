/*
 * Stand-in for the unserved ShareSDK core com.mob.MobSDK: the one member this app calls, init.
 * A plain stand-in: it registers nothing and shows nothing.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
