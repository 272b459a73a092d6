/*
 * Both callbacks get the tab's index in the layout.
 */
package unnamed;

/**
 * Told when a CommonTabLayout tab is chosen, or chosen again while it is the current one.
 */
public interface TabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
