/*
 * Both callbacks receive the CategoryNode whose open state has just changed.
 */
package unnamed;

/**
 * Told when a notice title row is opened or closed, so its detail row is inserted or removed.
 */
public interface NoticeNodeListener {

    void onExpand(CategoryNode node);

    void onCollapse(CategoryNode node);
}
