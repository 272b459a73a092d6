/*
 * Adds no behaviour; subclasses supply the tag views for the items passed in.
 */
package unnamed;

import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * The tags of a TagFlowLayout (com.zhy flow layout's TagAdapter under the app's name).
 */
public abstract class TagListAdapter<T> extends TagAdapter<T> {

    public TagListAdapter(List<T> items) {
        super(items);
    }
}
