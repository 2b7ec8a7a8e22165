package brimeren;

import com.flyco.tablayout.listener.CustomTabEntity;

/** A tab of the cutout editor's tab bar, known by the menu id of the page it shows. */
public interface TabEntry extends CustomTabEntity {
    int getTabId();
}
