/*
 * Pairs a fixed display name with a mutable selected flag that starts false; FilterAdapter colors
 * each row by that flag.
 */
package app.model;

/** One entry of an effect list: its name and whether it is the one picked. */
public class SelectableItem {
    public final String name;
    private boolean selected;

    public SelectableItem(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
