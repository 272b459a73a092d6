/*
 * The constructor builds a full-width, bottom-pinned window holding a four-column grid backed by
 * an AppMartAdapter. The two setters only pass a listener or a list on to that adapter.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.view.adapter.AppMartAdapter;

import java.util.ArrayList;

/**
 * A bottom sheet with a grid of apps (the app stores on the phone) to pick one from.
 */
public class AppChooserDialog extends Dialog {
    private final AppMartAdapter adapter;

    public AppChooserDialog(Activity activity) {
        super(activity, R.style.dialogTransparent);
        setContentView(R.layout.dialog_app_chooser);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView appList = (RecyclerView) findViewById(R.id.rv_app_market);
        appList.setLayoutManager(new GridLayoutManager(activity, 4));
        adapter = new AppMartAdapter(activity);
        appList.setAdapter(adapter);
    }

    public void setOnAppSelectedListener(AppMartAdapter.OnMartSelectListener listener) {
        adapter.setListener(listener);
    }

    public void setApps(ArrayList<TitledIcon> apps) {
        adapter.setData(apps);
        // The notify here redraws the grid whether or not the adapter's own setData already does.
        adapter.notifyDataSetChanged();
    }
}
