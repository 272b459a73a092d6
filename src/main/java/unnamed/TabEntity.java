/*
 * Two icon ids per tab, one for each selection state.
 */
package unnamed;

/**
 * One tab of a CommonTabLayout: its title and its icons (0 for none).
 */
public interface TabEntity {

    String getTitle();

    int getSelectedIcon();

    int getUnselectedIcon();
}
