package com.bramerix.tourscool.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The screens a test walks through, one opening the next as a user's taps do: each is built from
 * the intent ARouter started, and close() takes them all down again.
 */
public final class ScreenTrail {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Builds the screen the last tap started, as ARouter's intent names it. */
    public Activity follow() throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Builds the screen from the intent, once the app's set-up and route table are ready. */
    public Activity open(Class<? extends Activity> screen, Intent intent) {
        if (opened.isEmpty()) {
            AppLaunch.ready();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    public void close() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        opened.clear();
    }

    /** The list a screen adds into its refresh layout by code. */
    public static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
