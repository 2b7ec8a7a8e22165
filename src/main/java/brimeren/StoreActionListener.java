/*
 * Callbacks for store changes: counts and items per resource type, removals, and name changes.
 */
package brimeren;

public interface StoreActionListener {
    void onCountChanged(int resourceType, int total);

    void onItemChanged(int resourceType, String oprType, StickerInfo resource);

    void onItemRemoved(int resourceType, String oprType, StickerInfo resource);

    void onNameChanged(String oprType, String action);
}
