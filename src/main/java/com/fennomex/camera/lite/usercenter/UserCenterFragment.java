/*
 * Base for the two user-center fragments. It holds the account listener and shared helper that the
 * activity sets before adding the fragment, and provides no-op defaults for bus messages and home
 * selection, and a back handler that returns false.
 */
package com.fennomex.camera.lite.usercenter;

import androidx.fragment.app.Fragment;

import com.fennomex.camera.lite.utils.EventBusUtils;

public abstract class UserCenterFragment extends Fragment {

  protected AccountListener listener;
  protected UserCenterHelper helper;

  public void setListener(AccountListener listener) {
    this.listener = listener;
  }

  public void setHelper(UserCenterHelper helper) {
    this.helper = helper;
  }


  public void onMessage(EventBusUtils.ValueEvent event) {
  }

  public boolean handleBack(){
    return false;
  }

  public void onHomeSelected(){
  }

  public interface AccountListener {
    void onAccountInvalid();
  }
}
