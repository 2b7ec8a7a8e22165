/*
 * Callback reporting that the item at a position changed.
 */
package brimeren;

public interface ItemCallback {
    void onItemChanged(int position, Object item);
}
