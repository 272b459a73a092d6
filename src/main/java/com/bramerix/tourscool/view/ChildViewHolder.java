/*
 * Binds a CategoryNode to two text views. The left view shows getLink parsed as HTML. The right
 * view shows getImage parsed as HTML, with each URLSpan replaced by a span that opens a bridge web
 * page through Router. Views are looked up on every bind, and the index argument is not used.
 */
package com.bramerix.tourscool.view;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.bramerix.tourscool.R;

import unnamed.Router;
import unnamed.CategoryNode;

public class ChildViewHolder extends BaseViewHolder {
    private Context context;
    private View rootView;
    private TextView leftText;
    private TextView rightText;

    public ChildViewHolder(Context context,View rootView){
        super(rootView);
        this.context = context;
        this.rootView = rootView;
    }

    public void bind(CategoryNode data,int i){
        leftText = (TextView) rootView.findViewById(R.id.child_left_text);
        rightText = (TextView) rootView.findViewById(R.id.child_right_text);
        leftText.setText(Html.fromHtml(data.getLink()));
        // API 24 added the flags overload; older versions use the single-argument fromHtml.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            rightText.setText(Html.fromHtml(data.getImage(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            rightText.setText(Html.fromHtml(data.getImage()));
        }
        // LinkMovementMethod makes the clickable spans respond to taps.
        rightText.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = rightText.getText();
        // Only spanned text can hold links; plain text is left as parsed.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) rightText.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The copy keeps the characters, and clearSpans drops every span, styling included, so
            // only the bridge spans remain.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                BridgeLinkSpan bls = new BridgeLinkSpan(url.getURL());
                // Bounds are read from sp, which still holds the original spans, so each new span
                // covers the same characters as its link.
                style.setSpan(bls, sp.getSpanStart(url), sp.getSpanEnd(url),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            rightText.setText(style);
        }
    }

    class BridgeLinkSpan extends ClickableSpan {
        private String url;

        public BridgeLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);//去除超链接的下划线
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(View widget) {
            TextView tv = (TextView) widget;
            CharSequence spanableInfo = tv.getText();
            // The page title comes from the text view's current selection, not from this span's
            // own bounds.
            int start = tv.getSelectionStart();
            int end = tv.getSelectionEnd();
            String sref = spanableInfo.subSequence(start, end).toString();
            // Opens the /product/bridgeweb route with the selected text as the title and this
            // span's stored URL.
            Router.getInstance().build("/product/bridgeweb")
                    .withString("title", sref)
                    .withString("url", url)
                    .navigation();
        }
    }
}
