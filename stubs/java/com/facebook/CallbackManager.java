/*
 * Stand-in for the Facebook SDK's callback manager: hands an activity result on to the callback
 * registered for its request code.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new com.facebook.share.widget.ShareDialog.ResultDispatcher();
        }
    }
}
