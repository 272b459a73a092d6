/*
 * Binds a CategoryNode to a title row with an arrow. The node holds the open state, so a recycled
 * row shows the right arrow when it is bound again.
 */
package com.bramerix.tourscool.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.tourscool.R;

import unnamed.CategoryNode;
import unnamed.NoticeNodeListener;

/**
 * A notice title row. A tap opens or closes it (the node's enabled flag holds which), turns its
 * arrow and tells the listener, which inserts or removes the detail row below.
 */
public class ParentViewHolder extends BaseViewHolder {
    private TextView titleText;
    private ImageView arrowImage;

    public ParentViewHolder(Context context, View rootView) {
        super(rootView);
        titleText = (TextView) rootView.findViewById(R.id.parent_title_text);
        arrowImage = (ImageView) rootView.findViewById(R.id.parent_arrow_image);
    }

    public void bind(final CategoryNode node, int position, final NoticeNodeListener listener) {
        titleText.setText(node.getTitle());
        // 180 degrees turns the arrow round for an open node; 0 leaves it as drawn for a closed
        // one.
        arrowImage.setRotation(node.isEnabled() ? 180 : 0);
        itemView.setOnClickListener(v -> {
            // The flag is flipped first, so both the arrow and the listener call see the new
            // state.
            node.setEnabled(!node.isEnabled());
            arrowImage.setRotation(node.isEnabled() ? 180 : 0);
            if (node.isEnabled()) {
                listener.onExpand(node);
            } else {
                listener.onCollapse(node);
            }
        });
    }
}
