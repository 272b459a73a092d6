/*
 * The constructor builds the dialog once, and setAttraction then fills it; the adapter and the
 * visibility are reset on every call, so the same dialog can show another attraction. The close
 * icon dismisses it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.AttractionsBean;
import com.bramerix.tourscool.view.adapter.AttractionPicAdapter;

/**
 * One attraction of a tour's itinerary: its name, a strip of its pictures (a tap opens them full
 * screen) and its description.
 */
public class AttractionDetailDialog extends Dialog {
    private final TextView nameView;
    private final RecyclerView pictureList;
    private final TextView contentView;

    public AttractionDetailDialog(Context context) {
        super(context, R.style.dialogTransparent);
        setContentView(R.layout.dialog_attraction_detail);
        nameView = (TextView) findViewById(R.id.tv_attraction_name);
        pictureList = (RecyclerView) findViewById(R.id.rv_attraction_pic);
        // The pictures scroll sideways in one row.
        pictureList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        contentView = (TextView) findViewById(R.id.tv_attraction_content);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setAttraction(AttractionsBean attraction) {
        nameView.setText(attraction.name);
        // With no images the strip is hidden, so there is no empty gap. Otherwise a new adapter
        // replaces any earlier one.
        if (attraction.images != null && attraction.images.size() > 0) {
            pictureList.setVisibility(View.VISIBLE);
            pictureList.setAdapter(new AttractionPicAdapter(getContext(), attraction.images, pictureList));
        } else {
            pictureList.setVisibility(View.GONE);
        }
        // The content is HTML whose inline images arrive later and lay the text out again; a null
        // content shows as empty text.
        HtmlImageLoader.loadImageIntoText(getContext(), contentView, attraction.content);
    }
}
