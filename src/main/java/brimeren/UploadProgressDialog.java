/*
 * A non-cancellable dialog that shows an upload's progress and outcome and forwards button taps to
 * an UploadListener. onCreate binds the layout's views into fields. showUploading,
 * setProgressText, showFailed, showDownloadFailed and showSuccess then switch which of those views
 * are visible and what the state text and icon show. The view fields are filled only in onCreate,
 * which Dialog runs on first show. Every state method must therefore come after show, or it throws
 * through the uninitialized-property checks. Instances come only from create, since the
 * constructor is private.
 */
package brimeren;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennomex.camera.lite.materialugc.R;
import com.fennomex.camera.lite.widget.ProgressWheel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UploadProgressDialog extends Dialog {
    public static final Companion Companion = new Companion(null);
    /**
     * Bottom padding of the state container in the uploading and success states, set to 27 dp in
     * pixels in onCreate. The failure states use 0 while the retry row is shown.
     */
    private int bottomPadding;
    /**
     * Receives cancel, retry and back-press events. It may be null, in which case taps do nothing.
     */
    private UploadListener listener;
    /**
     * Shows the text from setProgressText; made visible only by showUploading.
     */
    private TextView progressTextView;
    /**
     * Started and shown while uploading, and hidden by the other states.
     */
    private ProgressWheel progressWheel;
    /**
     * Container of the no-retry and retry buttons, shown only in the two failure states.
     */
    private View operationView;
    private TextView retryView;
    /**
     * Shown while uploading and hidden in every other state.
     */
    private TextView cancelView;
    private TextView noRetryView;
    /**
     * Its background is the state icon: cleared while uploading, and set to the failed or finish
     * drawable otherwise.
     */
    private View stateImageView;
    /**
     * Status message; each state method sets its own string.
     */
    private TextView stateTextView;

    /**
     * Shown only by showSuccess.
     */
    private ImageView succeedImage;
    private View stateContainer;

    public interface UploadListener {
        void onCancel();

        void onDismiss();

        void onRetry();
    }

    /**
     * Uses the dialog style resource. Being private, all instances come from create.
     */
    private UploadProgressDialog(Context context) {
        super(context, R.style.dialog);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Rejects a null context before constructing.
         */
        public final UploadProgressDialog create(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return new UploadProgressDialog(context);
        }
    }

    public final UploadListener getListener() {
        return this.listener;
    }

    public final void setListener(UploadListener uploadListener) {
        this.listener = uploadListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mugc_layout_material_upload_dialog);
        View uploadStateTxt = findViewById(R.id.upload_state_txt);
        Intrinsics.checkExpressionValueIsNotNull(uploadStateTxt, "findViewById(R.id.upload_state_txt)");
        this.stateTextView = (TextView) uploadStateTxt;
        View uploadStateImg = findViewById(R.id.upload_state_img);
        Intrinsics.checkExpressionValueIsNotNull(uploadStateImg, "findViewById(R.id.upload_state_img)");
        this.stateImageView = uploadStateImg;
        View progressBar = findViewById(R.id.progress_bar);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "findViewById(R.id.progress_bar)");
        this.progressWheel = (ProgressWheel) progressBar;
        View progressText = findViewById(R.id.progress_text);
        Intrinsics.checkExpressionValueIsNotNull(progressText, "findViewById(R.id.progress_text)");
        this.progressTextView = (TextView) progressText;
        View succeedImg = findViewById(R.id.succeed_img);
        Intrinsics.checkExpressionValueIsNotNull(succeedImg, "findViewById(R.id.succeed_img)");
        this.succeedImage = (ImageView) succeedImg;
        View cancelButton = findViewById(R.id.cancel_button);
        Intrinsics.checkExpressionValueIsNotNull(cancelButton, "findViewById(R.id.cancel_button)");
        this.cancelView = (TextView) cancelButton;
        View noRetry = findViewById(R.id.no_retry);
        Intrinsics.checkExpressionValueIsNotNull(noRetry, "findViewById(R.id.no_retry)");
        this.noRetryView = (TextView) noRetry;
        View retry = findViewById(R.id.retry);
        Intrinsics.checkExpressionValueIsNotNull(retry, "findViewById(R.id.retry)");
        this.retryView = (TextView) retry;
        View operationContainer = findViewById(R.id.operation_container);
        Intrinsics.checkExpressionValueIsNotNull(operationContainer, "findViewById(R.id.operation_container)");
        this.operationView = operationContainer;
        View stateContainer = findViewById(R.id.state_container);
        Intrinsics.checkExpressionValueIsNotNull(stateContainer, "findViewById(R.id.state_container)");
        this.stateContainer = stateContainer;
        // With both off, the dialog closes only when code dismisses it; see onBackPressed.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView noRetryView = this.noRetryView;
        if (noRetryView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noRetryView");
        }
        // No-retry and cancel both call onCancel, so the listener cannot tell which one was
        // tapped. Only the retry button calls onRetry.
        noRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UploadListener uploadListener = UploadProgressDialog.this.getListener();
                if (uploadListener != null) {
                    uploadListener.onCancel();
                }
            }
        });
        TextView retryView = this.retryView;
        if (retryView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retryView");
        }
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UploadListener uploadListener = UploadProgressDialog.this.getListener();
                if (uploadListener != null) {
                    uploadListener.onRetry();
                }
            }
        });
        TextView cancelView = this.cancelView;
        if (cancelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UploadListener uploadListener = UploadProgressDialog.this.getListener();
                if (uploadListener != null) {
                    uploadListener.onCancel();
                }
            }
        });
        // Converted once here, so each later state change reuses the same pixel value.
        this.bottomPadding = ScreenMetrics.dpToPx(getContext(), 27.0f);
    }

    /**
     * Shows the spinner, progress text and cancel button,
     * and hides the success image and retry row.
     */
    public final void showUploading() {
        ProgressWheel spinningWheel = this.progressWheel;
        if (spinningWheel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
        }
        // Starts the wheel animation, then makes it visible.
        spinningWheel.startSpinning();
        ProgressWheel progressWheel = this.progressWheel;
        if (progressWheel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
        }
        progressWheel.setVisibility(View.VISIBLE);
        TextView cancelView = this.cancelView;
        if (cancelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
        }
        cancelView.setVisibility(View.VISIBLE);
        ImageView succeedImage = this.succeedImage;
        if (succeedImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("succeedImage");
        }
        succeedImage.setVisibility(View.GONE);
        View operationView = this.operationView;
        if (operationView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationView");
        }
        operationView.setVisibility(View.GONE);
        TextView progressTextView = this.progressTextView;
        if (progressTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
        }
        progressTextView.setVisibility(View.VISIBLE);
        View stateImageView = this.stateImageView;
        if (stateImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateImgView");
        }
        // Clears any failure or finish icon left by an earlier state.
        stateImageView.setBackground(null);
        TextView stateTextView = this.stateTextView;
        if (stateTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
        }
        stateTextView.setText(R.string.square_moment_upload_going);
        View stateContainer = this.stateContainer;
        if (stateContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateContainer");
        }
        // Restores the 27 dp bottom padding that the failure states set to 0.
        stateContainer.setPadding(0, 0, 0, this.bottomPadding);
    }

    /**
     * Only changes the text. The text is visible only after showUploading, since the failure and
     * success states hide it.
     */
    public final void setProgressText(String progressText) {
        Intrinsics.checkParameterIsNotNull(progressText, "progressText");
        TextView progressTextView = this.progressTextView;
        if (progressTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
        }
        progressTextView.setText(progressText);
    }

    /**
     * Shows the retry row with the upload-failed message and failed icon, and hides the progress,
     * success image and cancel button. The retry row's buttons then report onCancel or onRetry.
     */
    public final void showFailed() {
        TextView progressTextView = this.progressTextView;
        if (progressTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
        }
        progressTextView.setVisibility(View.GONE);
        ProgressWheel progressWheel = this.progressWheel;
        if (progressWheel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
        }
        progressWheel.setVisibility(View.GONE);
        ImageView succeedImage = this.succeedImage;
        if (succeedImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("succeedImage");
        }
        succeedImage.setVisibility(View.GONE);
        View operationView = this.operationView;
        if (operationView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationView");
        }
        operationView.setVisibility(View.VISIBLE);
        TextView cancelView = this.cancelView;
        if (cancelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
        }
        cancelView.setVisibility(View.GONE);
        TextView stateTextView = this.stateTextView;
        if (stateTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
        }
        Context textContext = getContext();
        Intrinsics.checkExpressionValueIsNotNull(textContext, "context");
        // Read through getText, so any styling in the string resource is kept.
        stateTextView.setText(textContext.getResources().getText(R.string.mugc_upload_failed_with_retry));
        View stateImageView = this.stateImageView;
        if (stateImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateImgView");
        }
        Context backgroundContext = getContext();
        Intrinsics.checkExpressionValueIsNotNull(backgroundContext, "context");
        stateImageView.setBackground(backgroundContext.getResources().getDrawable(R.drawable.upload_progress_failed_bg));
        View stateContainer = this.stateContainer;
        if (stateContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateContainer");
        }
        stateContainer.setPadding(0, 0, 0, 0);
    }

    /**
     * Makes the same view changes as showFailed; only the message differs. The message is the
     * download-fail text, a comma and a space, then the tap-retry text.
     */
    public final void showDownloadFailed() {
        TextView progressTextView = this.progressTextView;
        if (progressTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
        }
        progressTextView.setVisibility(View.GONE);
        ProgressWheel progressWheel = this.progressWheel;
        if (progressWheel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
        }
        progressWheel.setVisibility(View.GONE);
        ImageView succeedImage = this.succeedImage;
        if (succeedImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("succeedImage");
        }
        succeedImage.setVisibility(View.GONE);
        View operationView = this.operationView;
        if (operationView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationView");
        }
        operationView.setVisibility(View.VISIBLE);
        TextView cancelView = this.cancelView;
        if (cancelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
        }
        cancelView.setVisibility(View.GONE);
        Context failContext = getContext();
        Intrinsics.checkExpressionValueIsNotNull(failContext, "context");
        // Converted to String here, so any styling in these two resources is lost in the joined
        // message.
        String failMsg = failContext.getResources().getText(R.string.store_download_fail).toString();
        Context retryContext = getContext();
        Intrinsics.checkExpressionValueIsNotNull(retryContext, "context");
        String retry = retryContext.getResources().getText(R.string.store_tap_retry).toString();
        TextView stateTextView = this.stateTextView;
        if (stateTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
        }
        stateTextView.setText(failMsg + ", " + retry);
        View stateImageView = this.stateImageView;
        if (stateImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateImgView");
        }
        Context backgroundContext = getContext();
        Intrinsics.checkExpressionValueIsNotNull(backgroundContext, "context");
        stateImageView.setBackground(backgroundContext.getResources().getDrawable(R.drawable.upload_progress_failed_bg));
        View stateContainer = this.stateContainer;
        if (stateContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateContainer");
        }
        stateContainer.setPadding(0, 0, 0, 0);
    }

    /**
     * Final state: shows the success image, send-success text and finish icon. It hides the
     * progress, cancel button and retry row, and restores the bottom padding.
     */
    public final void showSuccess() {
        ProgressWheel progressWheel = this.progressWheel;
        if (progressWheel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
        }
        progressWheel.setVisibility(View.GONE);
        TextView progressTextView = this.progressTextView;
        if (progressTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
        }
        progressTextView.setVisibility(View.GONE);
        ImageView succeedImage = this.succeedImage;
        if (succeedImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("succeedImage");
        }
        succeedImage.setVisibility(View.VISIBLE);
        View operationView = this.operationView;
        if (operationView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationView");
        }
        operationView.setVisibility(View.GONE);
        TextView cancelView = this.cancelView;
        if (cancelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
        }
        cancelView.setVisibility(View.GONE);
        TextView stateTextView = this.stateTextView;
        if (stateTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
        }
        stateTextView.setText(R.string.send_success);
        View stateImageView = this.stateImageView;
        if (stateImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateImgView");
        }
        Context backgroundContext = getContext();
        Intrinsics.checkExpressionValueIsNotNull(backgroundContext, "context");
        stateImageView.setBackground(backgroundContext.getResources().getDrawable(R.drawable.upload_progress_finish_bg));
        View stateContainer = this.stateContainer;
        if (stateContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateContainer");
        }
        stateContainer.setPadding(0, 0, 0, this.bottomPadding);
    }

    /**
     * Since onCreate turned cancellation off, the base call does not close the dialog. The back
     * press only tells the listener through onDismiss, and the listener has to dismiss the dialog
     * if it should close.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UploadListener uploadListener = this.listener;
        if (uploadListener != null) {
            uploadListener.onDismiss();
        }
    }

    /**
     * Static shortcut to Companion.create for Java callers, with the same null check on context.
     */
    public static final UploadProgressDialog create(Context context) {
        return Companion.create(context);
    }
}
