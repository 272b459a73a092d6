/*
 * Tab entry for the tab layout, holding a title and two icon resource ids.
 */
package unnamed;

public class TabItem implements TabEntity {
    public String title;
    /**
     * The constructor sets only the title, so both icon ids stay 0 unless assigned directly.
     */
    public int selectedIcon;
    public int unselectedIcon;

    public TabItem(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getUnselectedIcon() {
        return unselectedIcon;
    }
}
