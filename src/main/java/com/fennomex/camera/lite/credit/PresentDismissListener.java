/*
 * Forwards the dismissal of a coins-present dialog to the caller's listener, passing the stored
 * dialog instead of the interface it receives. The wrapped listener must be non-null, which
 * showInitialCoinsDialog checks.
 */
package com.fennomex.camera.lite.credit;

import android.content.DialogInterface;

import com.fennomex.camera.lite.credit.ui.widget.CoinsPresentDialog;

final  class PresentDismissListener implements DialogInterface.OnDismissListener {

    final DialogInterface.OnDismissListener listener;
    final CoinsPresentDialog dialog;

    PresentDismissListener(DialogInterface.OnDismissListener listener,CoinsPresentDialog dialog) {
      this.listener = listener;
      this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        listener.onDismiss((DialogInterface) this.dialog);
    }

  }
