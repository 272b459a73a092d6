/*
 * Adds no behaviour: both constructors pass straight to the com.zhy class, and the (Context,
 * AttributeSet) one lets XML layouts inflate it.
 */
package com.bramerix.voiceguide.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The voice guide's tag flow layout (language and speaker choice): the com.zhy TagFlowLayout
 * under the voice guide's widget package.
 */
public class TagFlowLayout extends com.zhy.view.flowlayout.TagFlowLayout {

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
