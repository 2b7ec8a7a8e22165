package brimeren;

/**
 * Each menu picks which MenuListener callback, if any, it fires.
 */
public interface MenuBinder {

    /**
     * Binds this menu to the given listener.
     *
     * @param listener the listener to notify, may be null
     */
    void bindListener(MenuListener listener);
}
