/*
 * Asked for each chip with its position; the int it answers is the gravity used to place that chip
 * in its row.
 */
package unnamed;

/**
 * Gives the gravity of the chip at a position inside its row (ChipsLayoutManager).
 */
public interface GravityResolver {

    int getGravity(int position);
}
