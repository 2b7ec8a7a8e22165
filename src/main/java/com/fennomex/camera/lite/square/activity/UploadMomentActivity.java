/*
 * Runs one moment upload on a small dialog-styled screen and reports the outcome to the caller
 * through activity results. start passes the file name and mission id. onCreate checks them, then
 * either starts the upload or first opens the login dialog and starts it from onActivityResult.
 * ArtifactRepository drives uploadCallback: success shows a tick, waits one second, then finishes
 * directly or after a tip dialog, while errors finish with RESULT_CODE_CANCEL and the error code.
 * The cancel button, back and the login watcher's callbacks each cancel the task by uploadTaskId
 * and finish with RESULT_CODE_RETRY.
 */
package com.fennomex.camera.lite.square.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fennomex.camera.account.AccountLoginDialogActivity;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.EventBusUtils;
import com.fennomex.camera.lite.utils.ToastUtils;
import com.fennomex.camera.lite.widget.AuthDialog;
import com.fennomex.camera.lite.widget.ProgressWheel;

import brimeren.AccountHelper;
import brimeren.ArtifactRepository;
import brimeren.DialogHelper;
import brimeren.LoadCallbacks;
import brimeren.LoginWatcher;
import brimeren.SquareEventLogger;
import brimeren.SquarePrefs;
import brimeren.SquareUiHelper;
import brimeren.UploadCounter;
import brimeren.UploadVerifyTipDialog;

/**
 * 发布作品弹窗
 */
public class UploadMomentActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String KEY_MOMENT_FILE_NAME = "moment_file";
    private static final String KEY_MISSION_ID = "mission_id";
    private static final String KEY_JOIN = "from";

    /**
     * Used as the request code for the login dialog opened from onCreate; onActivityResult reacts
     * only to this code.
     */
    public static final int REQUEST_CODE_DEFAULT = 9100;
    public static final int RESULT_CODE_CANCEL = 1002;
    public static final int RESULT_CODE_SUCCEED = 1001;
    public static final int RESULT_CODE_RETRY = 1003;

    /**
     * Launches the screen for a result. KEY_JOIN is always "activity" from here, and missionId
     * must not be -1 because onCreate treats -1 as missing.
     */
    public static void start(
            Activity activity, int requestCode, String momentFileName, long missionId) {
        Intent intent = new Intent(activity, UploadMomentActivity.class);
        intent.putExtra(KEY_MOMENT_FILE_NAME, momentFileName);
        intent.putExtra(KEY_MISSION_ID, missionId);
        intent.putExtra(KEY_JOIN, "activity");
        Bundle optionsBundle = ActivityOptions.makeCustomAnimation(activity,
                -1, -1).toBundle();
        activity.startActivityForResult(intent, requestCode, optionsBundle);
    }

    /**
     * Read from KEY_JOIN only on the already-logged-in path in onCreate; otherwise it stays null
     * and is passed as it is to the event logs.
     */
    private String fromSource;
    private String momentFile;
    private long missionId;
    /**
     * Set on success or once a progress report shows every byte sent. Once true, back presses are
     * ignored so the success flow can finish.
     */
    private boolean uploadComplete;
    /**
     * Id returned by createArtifact, which finishWithResult passes to LoadCallbacks.cancel; it is
     * 0 until an upload has been started.
     */
    private long uploadTaskId;
    private LoginWatcher uploader;

    /**
     * Read in onDestroy so the final log reports 0 for a sent moment instead of errorCode.
     */
    private boolean sendSucceeded;
    /**
     * Starts at 1, so a failure before any server error, such as a missing launch extra, is logged
     * and returned as 1.
     */
    private int errorCode = 1;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    //Views
    private View rootView;
    private ProgressWheel progressWheel;
    private ImageView succeedImage;
    private TextView uploadStateText;
    private View cancelButton;
    // Hidden while the verify tip dialog is shown
    private View dialogContainer;

    private UploadVerifyTipDialog permissionDialog;

    private boolean loggedIn;

    /**
     * Callbacks for the upload task. Each one can arrive after the screen has started closing, so
     * success and error check isFinishing and isDestroyed before touching the UI.
     */
    private LoadCallbacks.Md5Callback uploadCallback = new LoadCallbacks.Md5Callback() {
        @Override
        public void onSuccess() {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            uploadComplete = true;
            if (succeedImage != null) {
                succeedImage.setVisibility(View.VISIBLE);
            }
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
            if (cancelButton != null) {
                cancelButton.setVisibility(View.GONE);
            }
            if (uploadStateText != null) {
                uploadStateText.setText(R.string.send_success);
            }

            // The result is set now so that it stands even if the screen closes before the delayed
            // finish runs.
            setResult(RESULT_CODE_SUCCEED);

            sendSucceeded = true;
            // Keeps the success state on screen for one second; onDestroy removes this callback so
            // it cannot run after the screen is gone.
            mainHandler.postDelayed(() -> onDelayedFinish(), 1000);
        }

        private void onDelayedFinish() {
            UploadMomentActivity.this.onUploadSuccess();
        }

        @Override
        public void onError(int errCode, String errMessage) {
            if (isFinishing() || isDestroyed()) {
                return;
            }

            // Stored before the branch so that finishWithFailure and both permission dialog
            // buttons put this code into the result intent.
            errorCode = errCode;

            // upload permission forbidden for this user
            if (errCode == 44008) {
                showPermissionForbidden();
            } else {
                finishWithFailure();
            }

            SquareEventLogger
                    .logMomentUploadState(errCode, errMessage);
        }

        @Override
        public void onProgress(long uploaded, long total) {
            // When total is 0, the first report already counts as complete because 0 >= 0. From
            // then on cancel is hidden and back presses are ignored.
            if (uploaded >= total) {
                uploadComplete = true;
                if (cancelButton != null) {
                    cancelButton.setVisibility(View.GONE);
                }
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.square_upload_moment_activity);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        final Intent intent = getIntent();
        if (null == intent) {
            finishWithFailure();
            return;
        }

        // Each missing input ends the screen through finishWithFailure before initViews runs, so
        // onDestroy has to cope with views and uploader that are still null.
        momentFile = intent.getStringExtra(KEY_MOMENT_FILE_NAME);
        if (TextUtils.isEmpty(momentFile)) {
            finishWithFailure();
            return;
        }

        // -1 is the default when the extra is absent, so a caller cannot use -1 as a real mission
        // id.
        missionId = intent.getLongExtra(KEY_MISSION_ID, -1);
        if (missionId == -1) {
            finishWithFailure();
            return;
        }

        // Must run before the login check below, because initViews is where loggedIn is read.
        initViews();

        uploader = new LoginWatcher(this);
        // Either watcher outcome cancels the running task and finishes with RESULT_CODE_RETRY,
        // leaving any retry to the caller.
        uploader.setListener(new LoginWatcher.Listener() {
            @Override
            public void onLoginFailed() {
                UploadMomentActivity.this.finishWithResult();
                SquareEventLogger.logUploadDialogCategory("home", fromSource);
            }

            @Override
            public void onLoginSucceeded() {
                UploadMomentActivity.this.finishWithResult();
                SquareEventLogger.logUploadDialogCategory("home", fromSource);
            }
        });
        uploader.start();

        // Not logged in: ask for login first
        if (!loggedIn) {
            AccountLoginDialogActivity.startForResult(this, REQUEST_CODE_DEFAULT, "release");
        } else {
            startUpload();
            fromSource = intent.getStringExtra(KEY_JOIN);
            SquareEventLogger.logUploadDialog(fromSource);
        }
    }

    private void initViews() {
        rootView = findViewById(R.id.root_view);
        dialogContainer = findViewById(R.id.upload_dialog_container);
        cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        // The root stays hidden until startUpload shows it, so nothing of this screen is visible
        // while the login dialog is up.
        rootView.setVisibility(View.GONE);

        succeedImage = findViewById(R.id.succeed_img);
        progressWheel = findViewById(R.id.progress_bar);
        uploadStateText = findViewById(R.id.upload_state_txt);

        loggedIn = AccountHelper.isLoggedIn(getApplication());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(-1, -1);
        if (null != uploader) {
            uploader.setListener(null);
            uploader.release();
        }

        if (progressWheel != null && progressWheel.isSpinning()) {
            progressWheel.stopSpinning();
        }

        // Drops the pending one-second success finish together with anything else posted to this
        // handler.
        mainHandler.removeCallbacksAndMessages(null);

        // Example: a screen closed by cancel before any error logs 1, the starting errorCode.
        int errCode = sendSucceeded ? 0 : errorCode;
        SquareEventLogger.logReleaseProduction(errCode, "activity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DEFAULT) {
            // The login screen's result code is compared with this class's own
            // RESULT_CODE_SUCCEED. Any other code, including a plain back-out, shows a toast and
            // finishes without setting a result here.
            if (RESULT_CODE_SUCCEED == resultCode) {
                startUpload();
            } else {
                ToastUtils.show(this, R.string.square_login_dialog_title);
                finishActivity();
            }
        }
    }

    private void finishActivity() {
        finish();
        overridePendingTransition(-1, -1);
    }

    /**
     * Also reached after login, so it sets the in-progress state from scratch: root shown, spinner
     * running, cancel visible, tick hidden.
     */
    private void startUpload() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(momentFile)) {
            finishWithFailure();
            return;
        }

        if (null != rootView) {
            rootView.setVisibility(View.VISIBLE);
        }
        if (null != progressWheel) {
            progressWheel.startSpinning();
        }
        if (null != cancelButton) {
            cancelButton.setVisibility(View.VISIBLE);
        }
        if (null != succeedImage) {
            succeedImage.setVisibility(View.GONE);
        }
        if (null != uploadStateText) {
            uploadStateText.setText(R.string.square_moment_upload_going);
        }

        // Counts upload starts since the last successful finish; onUploadSuccess logs it and the
        // success paths set it back to 0.
        UploadCounter.count++;

        // The task id is kept so that cancel, back and the watcher callbacks can stop this task.
        uploadTaskId = ArtifactRepository.getInstance().createArtifact(
                momentFile, missionId, -1L, uploadCallback);
    }

    /**
     * Cancels first, so no callback from the dropped task reaches the screen after the result is
     * set.
     */
    private void finishWithResult() {
        LoadCallbacks.cancel(uploadTaskId);
        setResult(RESULT_CODE_RETRY);
        finishActivity();
    }

    /**
     * Reached both for bad launch extras and for upload errors other than the permission case; the
     * caller reads the code from "extra_arg1".
     */
    private void finishWithFailure() {
        ToastUtils.show(this, R.string.square_moment_upload_failed);

        Intent intent = new Intent();
        intent.putExtra("extra_arg1", errorCode);
        setResult(RESULT_CODE_CANCEL, intent);
        finishActivity();
    }

    /**
     * Both dialog buttons end with RESULT_CODE_CANCEL and the error code. The decline path first
     * opens a complaint mail through SquareUiHelper.
     */
    private void showPermissionForbidden() {
        ToastUtils.show(this, R.string.square_moment_upload_failed);
        AuthDialog authDialog = new AuthDialog(this,
                Html.fromHtml(getResources()
                        .getString(R.string.suqare_upload_upload_user_permission_forbidden)),
                "", new AuthDialog.AuthListener() {
            @Override
            public void onAuthorized() {
                Intent intent = new Intent();
                intent.putExtra("extra_arg1", errorCode);
                setResult(RESULT_CODE_CANCEL, intent);
                finishActivity();
            }

            @Override
            public void onDeclined() {
                SquareUiHelper.sendComplaintEmail(UploadMomentActivity.this);
                Intent intent = new Intent();
                intent.putExtra("extra_arg1", errorCode);
                setResult(RESULT_CODE_CANCEL, intent);
                finishActivity();
            }
        });
        authDialog.setNeutralText(getResources().getString(R.string.contact_us));
        authDialog.show();
    }

    @Override
    public void onBackPressed() {
        if (!uploadComplete) {
            finishWithResult();
            SquareEventLogger.logUploadDialogCategory("back", fromSource);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            // When ClickFilter refuses the click, nothing happens and the upload keeps running.
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            setResult(RESULT_CODE_CANCEL);
            finishWithResult();

            SquareEventLogger.logUploadDialogCategory("cancel", fromSource);
        }
    }

    /**
     * The tip dialog is shown only while the shown flag is unset and fewer than two showings are
     * stored. Example: a stored count of 0 shows it and stores 1, a count of 1 shows it and stores
     * 2, and at 2 the screen finishes at once. Pressing cancel in the dialog sets the flag, which
     * ends the showings sooner.
     */
    private void onUploadSuccess() {
        SquarePrefs sp = SquarePrefs.getInstance();
        int watchVideoGuideCount = sp.getMyUnwatchedVideoGuideCount();

        if (sp.isUnwatchedVideoGuideShown() || watchVideoGuideCount >= 2) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            ToastUtils.show(getApplicationContext(), R.string.square_moment_upload_success);
            EventBusUtils.postStickyEvent(new EventBusUtils.ValueEvent(6));
            setResult(RESULT_CODE_SUCCEED);
            finishActivity();
            // The reset happens before the log at the end of this method, so that log reports 0 on
            // this path but the start count on the dialog path.
            UploadCounter.count = 0;
        } else {
            this.permissionDialog = new UploadVerifyTipDialog(UploadMomentActivity.this);
            this.permissionDialog.setVerifyActionListener(new UploadVerifyTipDialog.VerifyActionListener() {
                @Override
                public void onConfirm() {
                    permissionDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    sp.markUnwatchedVideoGuideShown();
                    permissionDialog.dismiss();
                }
            });
            // Every dismissal leads to the same success finish, whether it comes from either
            // button or from cancelling the dialog, which is cancelable.
            permissionDialog.setOnDismissListener(di -> onPermissionDialogDismissed(di));
            permissionDialog.setCancelable(true);
            // Hides the upload panel so that only the tip dialog shows over the root.
            dialogContainer.setVisibility(View.GONE);
            DialogHelper.show(permissionDialog);
            sp.setMyUnwatchedVideoGuideCount(watchVideoGuideCount + 1);
        }

        SquareEventLogger.logMomentUploadState(0, String.valueOf(UploadCounter.count));
    }

    /**
     * Repeats the direct success finish of onUploadSuccess once the tip dialog is gone. The check
     * covers a dismissal that arrives while the screen is already closing.
     */
    private void onPermissionDialogDismissed(DialogInterface di) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        ToastUtils.show(getApplicationContext(), R.string.square_moment_upload_success);
        EventBusUtils.postStickyEvent(new EventBusUtils.ValueEvent(6));
        setResult(RESULT_CODE_SUCCEED);
        finishActivity();
        UploadCounter.count = 0;
    }
}
