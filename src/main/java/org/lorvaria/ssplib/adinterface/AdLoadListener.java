package org.lorvaria.ssplib.adinterface;

import org.lorvaria.ssplib.addemo.Adorder;

/**
 * Hears the end of an SspLoader load: the first ad order, or the reason and code of the failure.
 */
public interface AdLoadListener {

    void loadSuccess(Adorder adorder);

    void loadFail(String msg, int code);
}
