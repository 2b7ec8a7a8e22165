/*
 * Pull-to-refresh header contract: pull progress, readiness, its view and a type code.
 */
package brimeren;

import android.view.View;

public interface PullHeader {

    //下拉时会被调用.
    void onPull(float rate, float dy);

    boolean isReadyToRefresh();

    View getHeaderView();

    int getType();
}
