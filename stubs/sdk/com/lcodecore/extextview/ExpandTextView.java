/*
 * Stand-in for the unserved expandable text widget com.lcodecore.extextview (ExpandTextView): a
 * TextView shown folded to a few lines; a tap unfolds it to the whole text and folds it again.
 */
package com.lcodecore.extextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandTextView extends TextView {
    private static final int FOLDED_LINES = 4;
    private boolean expanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(FOLDED_LINES);
        setOnClickListener(v -> {
            expanded = !expanded;
            setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
        });
    }
}
