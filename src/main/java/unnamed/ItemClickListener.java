package unnamed;

/**
 * Marks the item click listener a list adapter keeps (BaseAdapter.setOnItemClickListener); the
 * adapters declare no call on it.
 */
public interface ItemClickListener {
}
