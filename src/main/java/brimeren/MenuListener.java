/*
 * Callbacks that menus deliver through bindListener: index changes and selection, camera
 * switching, and enabled-state queries.
 */
package brimeren;

public interface MenuListener {

    void onEnabledChanged(boolean enabled);

    boolean isEnabled();

    boolean onIndexChanged(int index);

    void onSelectIndex(int index);

    boolean onSwitch();

    boolean isIndexAvailable(int position);

}
