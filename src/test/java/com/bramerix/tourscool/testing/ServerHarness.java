/*
 * Static helpers every screen test leans on: start() at the beginning of each test, logIn() when a
 * test needs a user, and runUntil() wherever a test waits for the app's asynchronous replies,
 * which logIn() itself uses.
 */
package com.bramerix.tourscool.testing;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.bramerix.tourscool.server.StandInServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import unnamed.ApiCallback;
import unnamed.Prefs;
import unnamed.TourApi;
import unnamed.UserSessionStore;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share to reach the stand-in server. start() starts it and points the app at it
 * through the property "tours.api.base"; call it before anything reads unnamed.ApiUrls.
 * runUntil() runs Robolectric's paused main looper until a reply has been delivered. start() also
 * drops Prefs' one wrapper, made over an earlier test's application, so each test reads what its
 * own application saved, as on a fresh install.
 */
public final class ServerHarness {
    private ServerHarness() {
    }

    public static void start() {
        // Reflection nulls Prefs' static instance, so the next Prefs call builds a wrapper over
        // the current application.
        ReflectionHelpers.setStaticField(Prefs.class, "instance", null);
        try {
            // StandInServer.start() returns the base address that the app later reads from this
            // property.
            System.setProperty("tours.api.base", StandInServer.start());
        } catch (IOException e) {
            // Turned into an AssertionError so the test stops at once with a message.
            throw new AssertionError("the stand-in server did not start", e);
        }
    }

    /** Logs the account in through the app's own login call and keeps the token it is given. */
    public static void logIn(String account, String password) {
        // A one-element array, because the anonymous callback cannot assign a local variable; the
        // callback writes it on the main looper.
        String[] token = new String[1];
        TourApi.loginByPassword(account, password, new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                token[0] = JSON.parseObject(data).getString("token");
            }
        });
        // If onSuccess never runs, the token stays null and runUntil fails with its own message.
        runUntil(() -> token[0] != null);
        UserSessionStore.saveToken(token[0]);
    }

    /** Idles the main looper until delivered is true, for thirty seconds at most. */
    public static void runUntil(BooleanSupplier delivered) {
        // Up to 3000 rounds with a 10 ms sleep each, about 30 seconds plus the time spent idling;
        // the condition is checked before every round.
        for (int round = 0; round < 3000 && !delivered.getAsBoolean(); round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Skips the sleep once the reply has landed, so a quick reply costs no extra 10 ms.
            if (!delivered.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // Checked again after the loop, because the last round can end with the condition still
        // false.
        if (!delivered.getAsBoolean()) {
            throw new AssertionError("no reply from the stand-in server");
        }
    }
}
