package com.fennomex.camera.lite.ad.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fennomex.camera.lite.R;

import org.lorvaria.mediation.openapi.NativeAd;

/**
 * A loading dialog shown through a FragmentManager, so callers can find it again by its tag. It
 * starts in the loading state: a spinner beside the message it was created with. showMessage
 * swaps the spinner for a result text (with an ad under it when one is given), and startLoading
 * goes back to the loading state. Both may
 * be called before the dialog's view exists (show only schedules the transaction); the view takes
 * the state when it is created. Leaving it with the back key is told to its Listener: the one set,
 * or else the activity it is shown in when that activity is one.
 */
public class LoadingDialog extends DialogFragment {

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CANCELABLE = "cancelable";

    private boolean loading = true;
    private CharSequence resultMessage;
    private View progressView;
    private TextView messageView;
    private FrameLayout adContainer;
    private NativeAd nativeAd;
    private Listener listener;

    /**
     * Cancelable by the back key: a caller that drops a result arriving after the dialog has gone
     * lets the user leave the wait.
     */
    public static LoadingDialog newInstance(String message) {
        return newInstance(message, true);
    }

    public static LoadingDialog newInstance(String message, boolean cancelable) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        LoadingDialog dialog = new LoadingDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(requireArguments().getBoolean(ARG_CANCELABLE));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_loading, container, false);
        progressView = root.findViewById(R.id.loading_progress);
        messageView = root.findViewById(R.id.loading_text);
        adContainer = root.findViewById(R.id.loading_ad_container);
        applyState();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressView = null;
        messageView = null;
        adContainer = null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        Listener target = listener;
        if (target == null && getActivity() instanceof Listener) {
            target = (Listener) getActivity();
        }
        if (target != null) {
            target.onCustomBackPressed();
        }
    }

    public void startLoading() {
        loading = true;
        applyState();
    }

    public void showMessage(String message) {
        loading = false;
        resultMessage = message;
        applyState();
    }

    /**
     * The result message with an ad shown under it.
     */
    public void showMessage(NativeAd nativeAd, String message) {
        this.nativeAd = nativeAd;
        showMessage(message);
    }

    private void applyState() {
        if (messageView == null) {
            return;
        }
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        messageView.setText(loading ? requireArguments().getString(ARG_MESSAGE) : resultMessage);
        if (!loading && nativeAd != null && adContainer.getChildCount() == 0) {
            DialogInternalAdView adView = new DialogInternalAdView(adContainer.getContext());
            adContainer.addView(adView);
            adContainer.setVisibility(View.VISIBLE);
            adView.setNativeAd(nativeAd);
        }
    }

    public interface Listener {
        /**
         * The dialog was left with the back key before its work ended.
         */
        void onCustomBackPressed();
    }
}
