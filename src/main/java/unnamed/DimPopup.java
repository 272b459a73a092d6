/*
 * The setters only store settings. apply() builds the dim drawable from the colour and value, so
 * it must come after setDimColor and setDimValue and before show(). show() opens the popup under
 * the anchor and puts the drawable on the dim view's overlay, sized to that view at that moment;
 * dismiss() takes it off.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down under an anchor view that darkens another view (the list below it) while it is
 * open. Built with create().setContentView(...)...apply().
 */
public class DimPopup extends PopupWindow {
    private View anchor;
    private ViewGroup dimView;
    private boolean dimEnabled;
    private float dimValue;
    /**
     * Black unless setDimColor changes it; dimValue starts at 0, which is fully transparent.
     */
    private int dimColor = Color.BLACK;
    private ColorDrawable dim;

    public static DimPopup create() {
        return new DimPopup();
    }

    public DimPopup setContentView(Context context, int layoutId, int width, int height) {
        setContentView(LayoutInflater.from(context).inflate(layoutId, null));
        setWidth(width);
        setHeight(height);
        return this;
    }

    public DimPopup setAnchorView(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /** Takes the focus (back key closes it) and closes on a touch outside. */
    public DimPopup setFocusAndOutsideEnable(boolean enable) {
        setFocusable(enable);
        setOutsideTouchable(enable);
        // Setting a background lets older platform versions close the popup on an outside touch or
        // the back key.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public DimPopup setBackgroundDimEnable(boolean enable) {
        dimEnabled = enable;
        return this;
    }

    /** How dark the dimmed view gets, from 0 (not at all) to 1 (dim colour only). */
    public DimPopup setDimValue(float value) {
        dimValue = value;
        return this;
    }

    public DimPopup setDimColor(int color) {
        dimColor = color;
        return this;
    }

    public DimPopup setDimView(ViewGroup view) {
        dimView = view;
        return this;
    }

    public DimPopup apply() {
        dim = new ColorDrawable(dimColor);
        // e.g. a value of 0.5 gives (int) 127.5, which is an alpha of 127 out of 255.
        dim.setAlpha((int) (255 * dimValue));
        return this;
    }

    /**
     * Searches the inflated content, so setContentView must come first.
     */
    public <T extends View> T findViewById(int id) {
        return getContentView().findViewById(id);
    }

    public void show() {
        // Needs the anchor from setAnchorView.
        showAsDropDown(anchor);
        if (dimEnabled && dimView != null) {
            // The bounds are taken now, so the dim covers the view's size at show time; a later
            // resize is not followed.
            dim.setBounds(0, 0, dimView.getWidth(), dimView.getHeight());
            dimView.getOverlay().add(dim);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removed whenever a dim view is set, whether or not dimming was enabled.
        if (dimView != null) {
            dimView.getOverlay().remove(dim);
        }
    }
}
