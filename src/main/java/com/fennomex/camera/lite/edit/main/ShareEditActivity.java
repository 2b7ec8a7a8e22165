/*
 * Forwards an ACTION_SEND share with EXTRA_STREAM to EditActivity.startEdit, using the stream's
 * file path, then finishes. Permission is checked on every resume before the intent is read.
 */
package com.fennomex.camera.lite.edit.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.fennomex.camera.lite.permission.PermissionChecker;
import com.fennomex.camera.lite.utils.UriUtils;

public class ShareEditActivity extends Activity {

  private PermissionChecker permissionChecker;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    permissionChecker = new PermissionChecker();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A true result means the request is in progress, so the share waits for a later resume where
    // this returns false.
    if(permissionChecker.requestIfNeeded(this,"",true)){
      return;
    }
    final String action = getIntent().getAction();
    Bundle bundle = getIntent().getExtras();
    if (bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)
        && TextUtils.equals(action, Intent.ACTION_SEND)) {
      // Failures while resolving the Uri or starting the editor are logged, and finish still
      // runs.
      try {
        Uri uri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
        String path = UriUtils.getPath(this, uri);
        EditActivity.startEdit(this, -1, path, "");
      } catch (Exception e) {
        Log.e("ShareEditActivity", "Unable to open shared item in editor", e);
      }
    }
    // Runs for any intent that got past the permission check, so nothing else keeps this activity
    // open.
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only this exact request and result code pair finishes the activity here.
    if (requestCode == 0x2328 && resultCode == 0x2329) {
      finish();
    }
  }
}
