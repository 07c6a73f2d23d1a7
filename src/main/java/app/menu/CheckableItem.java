/*
 * Contract for items that say whether they are checkable and that read or set a checked flag per
 * position.
 */
package app.menu;

public interface CheckableItem {
    boolean isCheckable();
    boolean isItemChecked(int position);
    void setItemChecked(int position, boolean checked);
}
