/*
 * Replaces SoLoader.init with SoLoader's test mode; the context and flags are ignored.
 */
package com.bramerix.tourscool.testing;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in (Robolectric): stands in for SoLoader.init, which Fresco.initialize calls.
 * SoLoader looks for native libraries in the device's native-library folder
 * (ApplicationInfo.nativeLibraryDir), which Robolectric leaves null, so its init fails. The JVM
 * has no such folder and no Android .so files: init installs SoLoader's own test mode instead,
 * in which no library is looked for. Fresco then initialises as written; nothing that needs its
 * native code (decoding) can run here.
 */
@Implements(className = "com.facebook.soloader.SoLoader", isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
        com.facebook.soloader.SoLoader.setInTestMode();
    }
}
