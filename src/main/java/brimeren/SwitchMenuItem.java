/*
 * Menu item used as a switch: bindListener reports enabled only when currentIndex is 1.
 */
package brimeren;

public class SwitchMenuItem extends MenuBase {

    protected SwitchMenuItem() {
    }

    @Override
    public void bindListener(MenuListener listener) {
        if (listener != null) {
            listener.onEnabledChanged(currentIndex == 1 ? true : false);
        }
    }
}
