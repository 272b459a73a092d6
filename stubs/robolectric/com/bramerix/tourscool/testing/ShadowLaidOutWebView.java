/*
 * Gives Robolectric's WebView a real measured size and frame, so code that reads its size or page
 * height can run.
 */
package com.bramerix.tourscool.testing;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Host stand-in (Robolectric): a WebView with a size. The host has no web engine, so its WebView
 * measures to nothing, takes no frame and its page has no height. Here the view takes the room
 * and the frame its parent gives it, as a plain view does, and its page is exactly one view tall
 * at scale 1, so a screen that draws its page (the invite poster) gets a picture of the view's
 * size. For a test's own
 * {@code @Config(shadows = ShadowLaidOutWebView.class)}; everything else is ShadowWebView's.
 */
@Implements(WebView.class)
public class ShadowLaidOutWebView extends ShadowWebView {
    @RealObject
    private WebView realWebView;

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize(0, spec) takes the spec's size under AT_MOST or EXACTLY and 0 under
        // UNSPECIFIED, so the page never sizes the view.
        ReflectionHelpers.callInstanceMethod(View.class, realWebView, "setMeasuredDimension",
                ClassParameter.from(int.class, View.getDefaultSize(0, widthMeasureSpec)),
                ClassParameter.from(int.class, View.getDefaultSize(0, heightMeasureSpec)));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewFrame.class, realWebView).setFrame(left, top, right, bottom);
    }

    @Implementation
    protected int getContentHeight() {
        return realWebView.getHeight();
    }

    @Implementation
    protected float getScale() {
        return 1f;
    }

    /** View's own setFrame, which WebView hands to its missing engine. */
    @ForType(View.class)
    interface ViewFrame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
