/*
 * The three tests share one Application. waitForEarlierSetUps runs once per class and waitForSetUp
 * runs before each test; both busy-wait with Thread.yield for up to 20 seconds, so the assertions
 * see a finished set-up. The tests check that set-up, a route opening its screen with an extra,
 * and a push payload becoming a notification.
 */
package com.bramerix.tourscool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.bramerix.tourscool.activity.ChangeNameActivity;
import com.bramerix.tourscool.base.GetuiIntentService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

@RunWith(RobolectricTestRunner.class)
public class TApplicationTest {
    private Application app;

    /**
     * An earlier test's application may still be setting up on its own thread when that test ends;
     * Robolectric records the binding it makes last in the test running then. Waits, before this
     * class's first application starts, until no such thread is left.
     */
    @BeforeClass
    public static void waitForEarlierSetUps() {
        // 20_000_000_000 ns is 20 seconds; nanoTime is used because it only measures elapsed time.
        long end = System.nanoTime() + 20_000_000_000L;
        // When the time runs out the loop just stops; nothing fails here.
        while (settingUp() && System.nanoTime() < end) {
            Thread.yield();
        }
    }

    private static boolean settingUp() {
        // Scans the stacks of every live thread, including the main one, for a frame of
        // TApplication.initSdks.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(TApplication.class.getName()) && frame.getMethodName().equals("initSdks")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** TApplication sets up its SDKs on a thread of its own; its last step binds the audio service. */
    @Before
    public void waitForSetUp() {
        app = RuntimeEnvironment.getApplication();
        long end = System.nanoTime() + 20_000_000_000L;
        // An empty list means the audio service is not bound yet, so the set-up has not reached
        // its last step.
        while (shadowOf(app).getBoundServiceConnections().isEmpty() && System.nanoTime() < end) {
            Thread.yield();
        }
    }

    @Test
    public void theManifestsApplicationCompletesItsSetUp() {
        assertTrue(app instanceof TApplication);
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(Fresco.hasBeenInitialized());
    }

    @Test
    public void aRouteBuiltThroughRouterStartsItsActivityOnTheStack() {
        // navigation with the application as context starts the screen, and the route's string
        // extra travels in the intent.
        Router.getInstance().build("/user/changename").withString("firstName", "Ann").navigation(app);
        // getNextStartedActivity also takes the intent off the queue.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangeNameActivity.class.getName(), started.getComponent().getClassName());

        // Built from the started intent so the extra reaches the screen; setup runs it through
        // create, start and resume.
        ChangeNameActivity screen = Robolectric.buildActivity(ChangeNameActivity.class, started).setup().get();
        assertEquals("Ann", ((EditText) screen.findViewById(R.id.et_first_name)).getText().toString());
        // The screen is finishing, so it was in the app's list of open activities.
        TApplication.getInstance().finishAllActivities();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPushMessageIsShownAsANotificationThatOpensTheHomeScreenWithItsLink() {
        GTTransmitMessage msg = new GTTransmitMessage();
        // The payload is JSON: urlPath is the link to open, and aps.alert gives the title and
        // body.
        msg.setPayload(("{\"urlPath\":\"tourscool://app/product/web\","
                + "\"aps\":{\"alert\":{\"title\":\"Sale\",\"body\":\"Tours from $99\"}}}").getBytes());
        // setupService creates the service, and the message is handed straight to
        // onReceiveMessageData instead of arriving through the push SDK.
        Robolectric.setupService(GetuiIntentService.class).onReceiveMessageData(app, msg);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Sale", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tours from $99", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.bramerix.tourscool.activity.MainActivity", opens.getComponent().getClassName());
        assertEquals("tourscool://app/product/web", opens.getStringExtra("urlPath"));
    }
}
