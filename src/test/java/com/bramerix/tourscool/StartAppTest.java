/*
 * The test starts the server, opens the launcher, lets the main looper run, then checks three
 * views. The optional screenshot draws the decor view, then draws each showing dialog over a dark
 * layer. collect walks each view tree depth first to gather the printed texts.
 */
package com.bramerix.tourscool;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the manifest's launcher under Robolectric, against the stand-in
 * server, on a phone-sized screen. As a test it checks that the home tab is filled from the server. With
 * -Dstart.screen=FILE it also prints the texts shown on the screen (the screen, then each dialog
 * over it) and writes the screen as a PNG to FILE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartAppTest {

    @After
    public void tearDown() {
        // Runs after every test, so a launch never carries into the next one.
        AppLaunch.close();
    }

    @Test
    public void theHomeTabIsFilledFromTheServer() throws Exception {
        // Started before the launcher so its first requests get answers.
        ServerHarness.start();
        Activity main = AppLaunch.launcher();
        RecyclerView products = AppLaunch.homeList(main);
        // Idles the main looper so answers posted to it reach the adapters before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, products.getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rv_menu)).getAdapter().getItemCount());
        assertEquals("NYC day tour", ((TextView) main.findViewById(R.id.tv_left_content)).getText().toString());

        String screenFile = System.getProperty("start.screen");
        if (screenFile != null) {
            View screen = main.getWindow().getDecorView();
            print(main.getClass().getSimpleName(), screen);
            // The bitmap takes the decor view's laid-out size; the qualifiers give the screen a
            // phone-sized width and height.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            screen.draw(canvas);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View window = dialog.getWindow().getDecorView();
                // Skips dialogs already dismissed and dialogs never laid out, whose zero width
                // would draw nothing.
                if (dialog.isShowing() && window.getWidth() > 0) {
                    print(dialog.getClass().getSimpleName(), window);
                    // A black of alpha 0x99 over everything drawn so far dims the screen behind
                    // the dialog.
                    canvas.drawColor(Color.argb(0x99, 0, 0, 0));
                    canvas.save();
                    // Centres the dialog: on a 720 px wide screen, a 600 px dialog shifts 60 px
                    // right. save and restore keep the shift from reaching the next dialog.
                    canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
                    window.draw(canvas);
                    canvas.restore();
                }
            }
            try (FileOutputStream out = new FileOutputStream(screenFile)) {
                // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes
                // the file.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + screenFile);
        }
    }

    private static void print(String title, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + title + " ==");
        for (String text : texts) {
            System.out.println(text);
        }
    }

    /** The non-empty texts of the views that show on the screen, in layout order. */
    private static void collect(View view, List<String> texts) {
        // A hidden view, or one with no part on screen, is skipped together with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
