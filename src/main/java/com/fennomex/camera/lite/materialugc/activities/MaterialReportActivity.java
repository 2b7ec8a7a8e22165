package com.fennomex.camera.lite.materialugc.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.materialugc.R;
import com.fennomex.camera.lite.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.square.views.SquareTitleBar;
import com.fennomex.camera.lite.ugc.views.report.ReportView;
import com.fennomex.camera.lite.utils.ToastUtils;

import brimeren.DialogHelper;
import brimeren.LoadCallbacks;
import brimeren.LoadingDialog;
import brimeren.MaterialUgcRepository;
import brimeren.StatsReporter;

/**
 * Reports an uploaded material (from the store detail's menu or a feed card): the report form's
 * reason is sent as its index + 1 with the text. The page closes once the report is taken.
 */
public class MaterialReportActivity extends BaseActivity implements ReportView.SubmitListener,
        LoadCallbacks.Callback2<Boolean> {
    private static final String EXTRA_MATERIAL_ID = "extra_material_id";
    private static final String EXTRA_FROM = "from";

    private long materialId;
    private long requestId = -1;
    private boolean submitting;
    private LoadingDialog loadingDialog;

    public static void start(Activity activity, long materialId, String from) {
        Intent intent = new Intent(activity, MaterialReportActivity.class);
        intent.putExtra(EXTRA_MATERIAL_ID, materialId);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.material_report_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        materialId = getIntent().getLongExtra(EXTRA_MATERIAL_ID, -1L);
        if (materialId < 0L) {
            finish();
            return;
        }
        ((ReportView) findViewById(R.id.report_view)).setSubmitListener(this);
        ((SquareTitleBar) findViewById(R.id.title_bar)).setBackClickListener(v -> finish());
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(R.string.square_moment_upload_going);
        StatsReporter.logPageShow("material_report", getIntent().getStringExtra(EXTRA_FROM));
    }

    @Override
    public void onSubmit(int type, String content) {
        // Repeat taps are ignored until the answer comes.
        if (submitting) {
            return;
        }
        submitting = true;
        DialogHelper.show(loadingDialog);
        requestId = MaterialUgcRepository.getInstance().report(new MaterialBean(materialId),
                String.valueOf(type + 1), content, this);
    }

    @Override
    public void onSuccess(@NonNull Boolean data) {
        submitting = false;
        ToastUtils.show(getApplicationContext(), R.string.square_report_ret_tip_succeed);
        if (!isFinishing() && !isDestroyed()) {
            DialogHelper.dismiss(loadingDialog);
            finish();
        }
    }

    @Override
    public void onError(int code, String message) {
        submitting = false;
        if (!isFinishing() && !isDestroyed()) {
            DialogHelper.dismiss(loadingDialog);
            ToastUtils.show(getApplicationContext(), R.string.square_report_ret_tip_failed);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadCallbacks.cancel(requestId);
        if (loadingDialog != null) {
            DialogHelper.dismiss(loadingDialog);
        }
    }
}
