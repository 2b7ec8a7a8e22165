/*
 * Controls a list footer's loading, end, error and reset states and exposes its view.
 */
package brimeren;

import android.view.View;

public interface FooterController {

    void showLoading();

    //no more
    void showEnd();

    void showError();

    void reset();

    View getFootView();
}
