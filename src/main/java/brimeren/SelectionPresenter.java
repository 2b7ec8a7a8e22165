/*
 * Relays a chosen asset path to the host activity, when it implements PosterStatusCallback,
 * together with the stored index and view mode.
 */
package brimeren;

import android.app.Activity;

public class SelectionPresenter implements SelectionListener{

    private Activity hostActivity;
    private ItemProvider dataSource;
    private int viewMode;

    /**
     * Stays at -1 until setSelectedIndex is called. The runnable reads the value when it runs on
     * the UI thread, not when onItemSelected is called.
     */
    private int selectedIndex = -1;

    public SelectionPresenter(Activity host, ItemProvider itemProvider, int mode) {
        this.hostActivity = host;
        this.dataSource = itemProvider;
        this.viewMode = mode;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * A photo was saved at assetPath: the host screen, when it follows saves, is told on its main
     * thread.
     */
    @Override
    public void onItemSelected(final String assetPath) {
        if (hostActivity instanceof PosterStatusCallback) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((PosterStatusCallback) hostActivity).onStatus(assetPath, selectedIndex, viewMode);
                }
            });
        }
    }

    /**
     * Toggle events are accepted and ignored.
     */
    @Override
    public void onItemToggled(String assetPath, boolean selected) {

    }
}
