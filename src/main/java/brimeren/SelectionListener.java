/*
 * Listener for an item chosen by asset path and for an item's selected state being toggled.
 */
package brimeren;

public interface SelectionListener {
    public void onItemSelected(String assetPath);
    public void onItemToggled(String assetPath, boolean selected);
}
