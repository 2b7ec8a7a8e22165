package brimeren;

/** A tab's id, title and its icons when selected and not. */
public class TabData implements TabEntry {
    private final int tabId;
    private final String title;
    private final int selectedIcon;
    private final int unselectedIcon;

    public TabData(int tabId, String title, int selectedIcon, int unselectedIcon) {
        this.tabId = tabId;
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public int getTabId() {
        return tabId;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
