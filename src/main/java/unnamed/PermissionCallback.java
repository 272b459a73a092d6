/*
 * Result callback for a permission request, with one method for allowed and one for denied.
 */
package unnamed;

public abstract class PermissionCallback {
    /**
     * 允许
     */
    public abstract void onAllow();

    /**
     * 拒绝
     */
    public abstract void onDeny();
}
