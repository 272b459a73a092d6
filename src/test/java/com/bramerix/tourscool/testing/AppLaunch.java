/*
 * Static helpers that start the app's screens in Robolectric and take them down again, sharing
 * three fields. launched keeps the screen from launcher() or screen(), started keeps every screen
 * from open() or started(), and readied records which application ARouter was last loaded for.
 * rule() starts the server and clears the session before each test, then calls close() after it.
 * close() first lets in-flight calls land, then dismisses dialogs and destroys every kept
 * controller. ready() has to run for the current application before any screen is built, because
 * routes are resolved through ARouter.
 */
package com.bramerix.tourscool.testing;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.activity.MainActivity;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import unnamed.ApiClient;
import unnamed.Prefs;
import unnamed.UserSessionStore;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as the host does: the manifest's launcher, once TApplication's own set-up
 * has run, with ARouter's static route table loaded for this test's application. close() takes
 * its windows down again, so no layout of this test runs in the next one.
 */
public final class AppLaunch {
    /**
     * Only the latest launcher() or screen() controller; close() destroys it and resets this to
     * null.
     */
    private static ActivityController<?> launched;
    /**
     * Compared by identity in open(), because Robolectric gives each test a new Application and
     * ARouter must be loaded again for it.
     */
    private static Application readied;
    /**
     * Filled by open(); close() destroys each in turn and empties the list.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private AppLaunch() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launcher() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher class is loaded by name from the launch intent's component, so
        // the caller's T is trusted unchecked.
        return screen((Class<T>) Class.forName(launch.getComponent().getClassName()), launch);
    }

    /** Starts one screen with the intent ARouter would build for it (its extras), as launcher() does. */
    public static <T extends Activity> T screen(Class<T> screen, Intent intent) {
        ready();
        // setClass points the intent at the given class within this test's application; setup()
        // drives create, start, resume and makes the window visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        launched = controller;
        return controller.get();
    }

    /**
     * What each screen test starts and ends with (@Rule): the stand-in server, no one logged in and
     * the first start's consent given (the Prefs of an earlier test's application are still there),
     * then close() after the test.
     */
    public static TestRule rule() {
        return new ExternalResource() {
            @Override
            protected void before() {
                ServerHarness.start();
                UserSessionStore.clearToken();
                // Marks the first start as already done so screens skip the first-start consent
                // step.
                Prefs.putBoolean("is_first_start", false);
            }

            @Override
            protected void after() {
                close();
            }
        };
    }

    /**
     * Waits until TApplication's background set-up has run (its last step binds the audio
     * service) and loads ARouter's route table for this test's application.
     */
    public static Application ready() {
        Application app = RuntimeEnvironment.getApplication();
        // A 20-second deadline in nanoseconds (20_000_000_000 ns); when it passes, the method goes
        // on without failing.
        long end = System.nanoTime() + 20_000_000_000L;
        // A bound service connection is the sign that the background set-up has finished; yield
        // lets that background thread run meanwhile.
        while (shadowOf(app).getBoundServiceConnections().isEmpty() && System.nanoTime() < end) {
            Thread.yield();
        }
        // ARouter takes debug mode only when it is set before init.
        ARouter.openDebug();
        // Drops the instance built for an earlier test's application, so that init() loads the
        // route table again for this one.
        ARouter.getInstance().destroy();
        ARouter.init(app);
        readied = app;
        return app;
    }

    public static void close() {
        // Replies must land before any screen is destroyed, so settle() comes first.
        settle();
        // Dialogs are dismissed so their windows do not stay shown into the next test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        if (launched != null) {
            // The same pause, stop, destroy order a device uses when it finishes a screen.
            launched.pause().stop().destroy();
            launched = null;
        }
        for (ActivityController<?> screen : started) {
            screen.pause().stop().destroy();
        }
        started.clear();
    }

    /**
     * Builds the next screen the app started (once the last tap's work has run), with the intent it
     * was started with, as a user's tap opens it; close() takes it down.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T started() throws ClassNotFoundException {
        // Runs the tap's queued work on the main looper first, so the startActivity it posts has
        // been recorded; getNextStartedActivity also removes that intent from the queue.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * Builds the screen from the intent, as the host starts it, once this test's app is ready (the
     * route table is loaded once a test, unless launcher() or screen() load it again); close()
     * takes it down.
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // ready() runs only once per application, so calling open() several times in one test
        // keeps the route table loaded once.
        if (readied != RuntimeEnvironment.getApplication()) {
            ready();
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        // Kept so close() destroys it after the test.
        started.add(controller);
        return controller.get();
    }

    /** The list a screen adds into its refresh layout by code. */
    public static RecyclerView recycler(View view) {
        // A depth-first search in child order that returns the first RecyclerView found, the view
        // itself included, or null when there is none.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // The instanceof test sits in the loop condition, so for a leaf view the loop never runs
        // and the method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Lets the app's calls still in flight land on the screens that made them, while those are
     * still up, as they would while the user looks; a test's tear-down calls it before it takes
     * any screen down.
     */
    public static void settle() {
        // Reads ApiClient's private static pool by reflection; its active count and queue show
        // whether any call is still in flight.
        ThreadPoolExecutor workers = ReflectionHelpers.getStaticField(ApiClient.class, "WORKERS");
        // Gives up silently after 10 seconds (10_000_000_000 ns).
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            // idle is measured before the looper runs, so a reply that a finished worker has just
            // posted is still run by the idle() below before the method returns.
            boolean idle = workers.getActiveCount() == 0 && workers.getQueue().isEmpty();
            shadowOf(Looper.getMainLooper()).idle();
            if (idle) {
                return;
            }
            Thread.yield();
        }
    }

    /** Drags the refresh layout up with one finger, as a user pulls a list up at its end. */
    public static void pullUp(View layout) {
        long down = SystemClock.uptimeMillis();
        // Eleven events 16 ms apart at x=100: DOWN at y=300, then nine MOVEs 30 px higher each,
        // then UP at y=0, a 300-px upward drag over 160 ms.
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, action, 100, 300 - step * 30, 0));
        }
    }

    /** Runs the looper until the home tab's product list holds the server's first page. */
    public static RecyclerView homeList(Activity main) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Waits for an adapter with at least one row, since the list has no adapter until the
        // first reply arrives.
        ServerHarness.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Opens the launcher's destination tab and runs the looper until its list of pages is shown. */
    public static View destinationTab(MainActivity main) {
        main.selectTab(1);
        // The tab's fragment is taken as entry 1 of the fragment manager's list, the same index
        // passed to selectTab.
        View tab = main.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView pages = tab.findViewById(R.id.left_list);
        // The tab counts as loaded once its left list holds exactly three pages.
        ServerHarness.runUntil(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 3);
        return tab;
    }
}
