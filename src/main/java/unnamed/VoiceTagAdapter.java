/*
 * Adds nothing but a constructor that passes the items up; subclasses still supply each tag's
 * view.
 */
package unnamed;

import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * The tags of the voice guide's TagFlowLayout (com.zhy flow layout's TagAdapter under the app's
 * name).
 */
public abstract class VoiceTagAdapter<T> extends TagAdapter<T> {

    public VoiceTagAdapter(List<T> items) {
        super(items);
    }
}
