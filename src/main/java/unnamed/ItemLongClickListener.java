package unnamed;

/**
 * Marks the item long-click listener a list adapter keeps (BaseAdapter.setItemLongClickListener);
 * the adapters declare no call on it.
 */
public interface ItemLongClickListener {
}
