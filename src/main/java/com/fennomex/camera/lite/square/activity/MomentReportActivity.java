/*
 * Lets the user pick a reason and report one artifact. Launcher.startReport puts the artifact and
 * mission ids into the intent, and onCreate reads them back. A negative artifact id closes the
 * screen at once; otherwise onCreate wires up the ReportView and a loading dialog that cannot be
 * cancelled. onSubmit sends a minimal Artifact carrying just the two ids through
 * ArtifactRepository, with this activity as the callback. The submitting flag blocks another
 * submit until onSuccess or onError clears it. Success shows a toast and closes the screen;
 * failure shows a toast and keeps the screen open for another try.
 */
package com.fennomex.camera.lite.square.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.square.bean.Mission;
import com.fennomex.camera.lite.square.views.SquareTitleBar;
import com.fennomex.camera.lite.ugc.views.report.ReportView;
import com.fennomex.camera.lite.utils.ToastUtils;

import brimeren.ArtifactRepository;
import brimeren.DialogHelper;
import brimeren.LoadCallbacks;
import brimeren.LoadingDialog;

import java.util.HashMap;

public final class MomentReportActivity extends BaseActivity implements ReportView.SubmitListener,
    LoadCallbacks.Callback2 {

  /**
   * The single Launcher instance; MomentDetailActivity opens this screen through
   * Companion.startReport.
   */
  public static final Launcher Companion = new Launcher();
  private static final boolean DEBUG = false;
  private LoadingDialog loadingDialog;
  private long requestId = -1;
  private long artifactId = -1;
  private long missionId = -1;
  private boolean submitting;
  /**
   * Caches views found by findView, keyed by view id.
   */
  private HashMap _$_findViewCache;

  @Override
  public void onSuccess(Object data) {
    // The raw Callback2 delivers results as Object; this casts them to Boolean and forwards them
    // to the typed onSuccess.
    this.onSuccess(((Boolean) data).booleanValue());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = this.getIntent();
    // A missing intent or extra gives -1.
    this.artifactId = intent != null ? intent.getLongExtra(artifactIdExtra, -1L) : -1L;
    intent = this.getIntent();
    this.missionId = intent != null ? intent.getLongExtra(missionIdExtra, -1L) : -1L;
    // Only a negative id closes the screen; 0 passes this check.
    if (this.artifactId < 0L) {
      if (DEBUG) {
        Log.i("MomentReportActivity", "onCreate: mArtifactId < 0, close Activity");
      }

      this.closeSelf();
    } else {
      ((ReportView) this.findView(R.id.report_view)).setSubmitListener((ReportView.SubmitListener) this);
      ((SquareTitleBar) this.findView(R.id.title_bar)).setBackClickListener(v -> this.closeSelf());
      this.loadingDialog = new LoadingDialog((Context) this);
      LoadingDialog dialog = this.loadingDialog;
      if (dialog != null) {
        dialog.setCancelable(false);
      }

      dialog = this.loadingDialog;
      if (dialog != null) {
        dialog.setMessage(R.string.square_moment_upload_going);
      }
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.square_activity_report_layout;
  }

  public static final boolean isDebug() {
    return DEBUG;
  }

  @Override
  public void onSubmit(int reasonId, String reason) {
    if (!this.submitting) {
      this.submitting = true;
      // The dialog is shown before the request so that it is already up if the response arrives
      // quickly.
      DialogHelper.show((Dialog) this.loadingDialog);
      Artifact artifact = new Artifact();
      artifact.id = this.artifactId;
      artifact.mission = new Mission();
      artifact.mission.id = this.missionId;
      // The reason index is sent one-based as a string: reasonId 0 is sent as "1".
      this.requestId = ArtifactRepository.getInstance().reportArtifact(artifact, String.valueOf(reasonId + 1),
          reason, (LoadCallbacks.Callback2) this);
    }
  }

  public void onSuccess(boolean data) {
    if (DEBUG) {
      Log.i("MomentReportActivity", "Request-onSuccess() called with: data = [" + data + "]");
    }

    // The flag is cleared even when the activity is already gone.
    this.submitting = false;
    if (!this.isDestroyed() && !this.isFinishing()) {
      ToastUtils.show(this.getApplicationContext(),
          this.getApplicationContext().getString(R.string.square_report_ret_tip_succeed));
      DialogHelper.dismiss((Dialog) this.loadingDialog);
      this.closeSelf();
    }
  }

  @Override
  public void onError(int errorCode, String errorMsg) {
    if (DEBUG) {
      Log.i("MomentReportActivity", "Request-onFail() called with: errCode = [" + errorCode + "], errMsg = ["
          + errorMsg + "]");
    }

    this.submitting = false;
    if (!this.isDestroyed() && !this.isFinishing()) {
      DialogHelper.dismiss((Dialog) this.loadingDialog);
      ToastUtils.show(this.getApplicationContext(),
          this.getApplicationContext().getString(R.string.square_report_ret_tip_failed));
      if (DEBUG) {
        Log.i("MomentReportActivity", "Request-onFail: retry, show dialog");
      }
    }

  }

  private final void closeSelf() {
    this.finish();
    this.overridePendingTransition(-1, -1);
  }

  @Override
  protected void onDestroy() {
    // Dismissed before the window is torn down, so the dialog does not outlive the activity.
    if (this.loadingDialog != null) {
      DialogHelper.dismiss((Dialog) this.loadingDialog);
    }
    super.onDestroy();
    // requestId is still -1 if nothing was submitted.
    LoadCallbacks.cancel(this.requestId);
  }

  // 按id缓存查找到的View
  public View findView(int id) {
    if (this._$_findViewCache == null) {
      this._$_findViewCache = new HashMap();
    }
    View view = (View) this._$_findViewCache.get(id);
    // A null lookup is also stored, but because get() then returns null, it is looked up again on
    // the next call.
    if (view == null) {
      view = this.findViewById(id);
      this._$_findViewCache.put(id, view);
    }
    return view;
  }

  private static String artifactIdExtra = "extra_a_id";
  private static String missionIdExtra = "extra_m_id";

  public static final String getArtifactIdExtra() {
    return artifactIdExtra;
  }

  public static final String getMissionIdExtra() {
    return missionIdExtra;
  }

  public static final class Launcher {


    private Launcher() {
    }

    public final void startReport(Activity activity, long artifactId, long missionId) {
      // With DEBUG false this never throws, so the -1 mission id sent by the detail page is
      // accepted.
      if (MomentReportActivity.isDebug() && missionId <= 0L) {
        throw new RuntimeException("report artifact with missionId=" + missionId);
      } else {
        if (MomentReportActivity.isDebug()) {
          Log.i("MomentReportActivity",
              "startActivity() called with: activity = [" + activity + "], artifactId = [" + artifactId
                  + "], missionId = [" + missionId + "]");
        }

        Context context;
        Intent intent = new Intent(context = (Context) activity, MomentReportActivity.class);
        intent.putExtra(MomentReportActivity.getArtifactIdExtra(), artifactId);
        intent.putExtra(MomentReportActivity.getMissionIdExtra(), missionId);
        // Both ids are read back in onCreate under the same extra keys.
        activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, -1, -1).toBundle());
      }
    }
  }
}
