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

/**
 * Upload status dialog with four states: uploading, failed, download failed and success. The views
 * are bound in onCreate, so the show methods and setProgressText must run only after the dialog
 * has been created, normally by its first show.
 */
public final class UploadProgressDialog extends Dialog {
    public static final Companion Companion = new Companion(null);
    private int bottomPadding;
    private UploadListener listener;
    private TextView progressTextView;
    private ProgressWheel progressWheel;
    private View operationView;
    private TextView retryView;
    private TextView cancelView;
    private TextView noRetryView;
    private View stateImageView;
    private TextView stateTextView;

    private ImageView succeedImage;
    private View stateContainer;

    public interface UploadListener {
        void onCancel();

        void onDismiss();

        void onRetry();
    }

    /**
     * Construction goes through create, using the dialog style from resources.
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

        public final UploadProgressDialog create(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return new UploadProgressDialog(context);
        }
    }

    public final UploadListener getListener() {
        return this.listener;
    }

    /**
     * The listener is read at click time, so it may be set or replaced after onCreate. While it is
     * null the buttons do nothing.
     */
    public final void setListener(UploadListener uploadListener) {
        this.listener = uploadListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mugc_layout_material_upload_dialog);
        View findViewById = findViewById(R.id.upload_state_txt);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.upload_state_txt)");
        this.stateTextView = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.upload_state_img);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById(R.id.upload_state_img)");
        this.stateImageView = findViewById2;
        View findViewById3 = findViewById(R.id.progress_bar);
        Intrinsics.checkExpressionValueIsNotNull(findViewById3, "findViewById(R.id.progress_bar)");
        this.progressWheel = (ProgressWheel) findViewById3;
        View findViewById4 = findViewById(R.id.progress_text);
        Intrinsics.checkExpressionValueIsNotNull(findViewById4, "findViewById(R.id.progress_text)");
        this.progressTextView = (TextView) findViewById4;
        View findViewById5 = findViewById(R.id.succeed_img);
        Intrinsics.checkExpressionValueIsNotNull(findViewById5, "findViewById(R.id.succeed_img)");
        this.succeedImage = (ImageView) findViewById5;
        View findViewById6 = findViewById(R.id.cancel_button);
        Intrinsics.checkExpressionValueIsNotNull(findViewById6, "findViewById(R.id.cancel_button)");
        this.cancelView = (TextView) findViewById6;
        View findViewById7 = findViewById(R.id.no_retry);
        Intrinsics.checkExpressionValueIsNotNull(findViewById7, "findViewById(R.id.no_retry)");
        this.noRetryView = (TextView) findViewById7;
        View findViewById8 = findViewById(R.id.retry);
        Intrinsics.checkExpressionValueIsNotNull(findViewById8, "findViewById(R.id.retry)");
        this.retryView = (TextView) findViewById8;
        View findViewById9 = findViewById(R.id.operation_container);
        Intrinsics.checkExpressionValueIsNotNull(findViewById9, "findViewById(R.id.operation_container)");
        this.operationView = findViewById9;
        View findViewById10 = findViewById(R.id.state_container);
        Intrinsics.checkExpressionValueIsNotNull(findViewById10, "findViewById(R.id.state_container)");
        this.stateContainer = findViewById10;
        // Neither the back key nor an outside touch cancels the dialog; closing is left to the
        // caller.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // No-retry and cancel both report onCancel; only retry reports onRetry.
        TextView textView = this.noRetryView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noRetryView");
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UploadListener uploadListener = UploadProgressDialog.this.getListener();
                if (uploadListener != null) {
                    uploadListener.onCancel();
                }
            }
        });
        TextView textView2 = this.retryView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retryView");
        }
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UploadListener uploadListener = UploadProgressDialog.this.getListener();
                if (uploadListener != null) {
                    uploadListener.onRetry();
                }
            }
        });
        TextView textView3 = this.cancelView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
        }
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UploadListener uploadListener = UploadProgressDialog.this.getListener();
                if (uploadListener != null) {
                    uploadListener.onCancel();
                }
            }
        });
        // This 27dp bottom padding is used in the uploading and success states. The failed states
        // use 0, while the retry row is shown.
        this.bottomPadding = ScreenMetrics.dpToPx(getContext(), 27.0f);
    }

    /**
     * Visibility 0 is VISIBLE and 8 is GONE. Shows the spinner, progress text and cancel button,
     * and hides the success image and retry row.
     */
    public final void showUploading() {
        ProgressWheel progressWheel2 = this.progressWheel;
        if (progressWheel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
        }
        progressWheel2.startSpinning();
        ProgressWheel progressWheel3 = this.progressWheel;
        if (progressWheel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
        }
        progressWheel3.setVisibility(0);
        TextView textView = this.cancelView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
        }
        textView.setVisibility(0);
        ImageView imageView = this.succeedImage;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("succeedImage");
        }
        imageView.setVisibility(8);
        View view = this.operationView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationView");
        }
        view.setVisibility(8);
        TextView textView2 = this.progressTextView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
        }
        textView2.setVisibility(0);
        View view2 = this.stateImageView;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateImgView");
        }
        // Clears the background that a failed or success state left on the state image.
        view2.setBackground(null);
        TextView textView3 = this.stateTextView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
        }
        textView3.setText(R.string.square_moment_upload_going);
        View view3 = this.stateContainer;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateContainer");
        }
        view3.setPadding(0, 0, 0, this.bottomPadding);
    }

    /**
     * Only the text changes; visibility is set by the state methods, and showUploading makes it
     * visible. Null is rejected.
     */
    public final void setProgressText(String progressText) {
        Intrinsics.checkParameterIsNotNull(progressText, "progressText");
        TextView textView = this.progressTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
        }
        textView.setText(progressText);
    }

    /**
     * Hides the spinner, progress text, success image and cancel button, and shows the retry row
     * with the failed background.
     */
    public final void showFailed() {
        TextView textView = this.progressTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
        }
        textView.setVisibility(8);
        ProgressWheel progressWheel2 = this.progressWheel;
        if (progressWheel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
        }
        progressWheel2.setVisibility(8);
        ImageView imageView = this.succeedImage;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("succeedImage");
        }
        imageView.setVisibility(8);
        View view = this.operationView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationView");
        }
        view.setVisibility(0);
        TextView textView2 = this.cancelView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
        }
        textView2.setVisibility(8);
        TextView textView3 = this.stateTextView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
        }
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        textView3.setText(context.getResources().getText(R.string.mugc_upload_failed_with_retry));
        View view2 = this.stateImageView;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateImgView");
        }
        Context context2 = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context2, "context");
        view2.setBackground(context2.getResources().getDrawable(R.drawable.upload_progress_failed_bg));
        View view3 = this.stateContainer;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateContainer");
        }
        view3.setPadding(0, 0, 0, 0);
    }

    /**
     * Same layout as showFailed, but the message joins the download-failure text and the
     * tap-to-retry text with ", ".
     */
    public final void showDownloadFailed() {
        TextView textView = this.progressTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
        }
        textView.setVisibility(8);
        ProgressWheel progressWheel2 = this.progressWheel;
        if (progressWheel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
        }
        progressWheel2.setVisibility(8);
        ImageView imageView = this.succeedImage;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("succeedImage");
        }
        imageView.setVisibility(8);
        View view = this.operationView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationView");
        }
        view.setVisibility(0);
        TextView textView2 = this.cancelView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
        }
        textView2.setVisibility(8);
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        String failMsg = context.getResources().getText(R.string.store_download_fail).toString();
        Context context2 = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context2, "context");
        String retry = context2.getResources().getText(R.string.store_tap_retry).toString();
        TextView textView3 = this.stateTextView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
        }
        textView3.setText((CharSequence) failMsg + ", " + retry);
        View view2 = this.stateImageView;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateImgView");
        }
        Context context3 = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context3, "context");
        view2.setBackground(context3.getResources().getDrawable(R.drawable.upload_progress_failed_bg));
        View view3 = this.stateContainer;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateContainer");
        }
        view3.setPadding(0, 0, 0, 0);
    }

    /**
     * Shows only the success image, the text and the finish background. No button is visible, so
     * the dialog stays open until the caller dismisses it.
     */
    public final void showSuccess() {
        ProgressWheel progressWheel2 = this.progressWheel;
        if (progressWheel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
        }
        progressWheel2.setVisibility(8);
        TextView textView = this.progressTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
        }
        textView.setVisibility(8);
        ImageView imageView = this.succeedImage;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("succeedImage");
        }
        imageView.setVisibility(0);
        View view = this.operationView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationView");
        }
        view.setVisibility(8);
        TextView textView2 = this.cancelView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
        }
        textView2.setVisibility(8);
        TextView textView3 = this.stateTextView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
        }
        textView3.setText(R.string.send_success);
        View view2 = this.stateImageView;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateImgView");
        }
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        view2.setBackground(context.getResources().getDrawable(R.drawable.upload_progress_finish_bg));
        View view3 = this.stateContainer;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateContainer");
        }
        view3.setPadding(0, 0, 0, this.bottomPadding);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UploadListener uploadListener = this.listener;
        if (uploadListener != null) {
            uploadListener.onDismiss();
        }
    }

    /**
     * Static entry point, so Java callers need not go through Companion.
     */
    public static final UploadProgressDialog create(Context context) {
        return Companion.create(context);
    }
}
