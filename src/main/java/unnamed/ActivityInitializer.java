/*
 * init registers one global layout listener on the content frame's first child. On every layout
 * pass the listener compares the visible frame with the root view's height. It then sets the
 * page's layout height either to the visible bottom or back to MATCH_PARENT.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Sets up a screen that shows web pages with input fields (the web view screen, and the main
 * screen with its customer-service chat). Such a window draws under the status bar, where the
 * system no longer shrinks the page for the soft keyboard; here the page is shrunk to the part of
 * the window the keyboard leaves, and given back its full height when the keyboard hides.
 * Call it once the content view is set.
 */
public class ActivityInitializer {
    public static void init(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        final View page = content.getChildAt(0);
        // With no child in the content frame there is nothing to resize, so calling this before
        // setContentView does nothing.
        if (page == null) {
            return;
        }
        page.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Remembers the last height applied, so a layout is requested only on a change rather
            // than on every layout pass.
            private int usedHeight = ViewGroup.LayoutParams.MATCH_PARENT;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                page.getWindowVisibleDisplayFrame(visible);
                int windowHeight = page.getRootView().getHeight();
                int keyboardHeight = windowHeight - visible.bottom;
                // A quarter of the window or more hidden at the bottom is the keyboard; less is a
                // navigation bar.
                int height = keyboardHeight > windowHeight / 4 ? visible.bottom : ViewGroup.LayoutParams.MATCH_PARENT;
                if (height != usedHeight) {
                    usedHeight = height;
                    ViewGroup.LayoutParams params = page.getLayoutParams();
                    params.height = height;
                    page.requestLayout();
                }
            }
        });
    }
}
