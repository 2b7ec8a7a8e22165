/*
 * Shows a modal download-progress dialog for a store item, sized from the screen width, with a
 * native ad and a banner image. The constructor inflates the layout and wires the views. show()
 * displays the dialog and starts an ad load whose result is bound only while the dialog is still
 * up, and binding the ad starts the translate animation. Callers push progress through
 * updateProgress; at 100 the button switches to its apply state and the close button appears.
 * After that, a tap on the button dismisses the dialog and passes itemId and itemTitle to the
 * action listener, and dismiss() also releases the ad loader.
 */
package com.fennomex.camera.lite.store.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.ad.widget.StoreDownloadAdView;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.store.StoreContextHolder;

import brimeren.ActionTracker;
import brimeren.AdLoadCallback;
import brimeren.DialogHelper;
import brimeren.DensityUtils;
import brimeren.SingleAdLoader;

import org.lorvaria.mediation.openapi.NativeAd;

public class StoreDownloadDialog implements View.OnClickListener {
    private LargeProgressButton progressButton;
    private Dialog dialog;
    private ImageView closeButton;
    private int itemId;
    private String itemTitle;
    private ImageView icon1View;
    private ImageView icon2View;
    private ImageView icon3View;
    private ImageView icon4View;
    /**
     * Set once an ad is bound; startTranslate does nothing until then.
     */
    private boolean nativeAdLoaded;
    /**
     * Keeps a second bound ad from restarting the translation.
     */
    private boolean translateStarted;

    private TranslateView translateView;
    private View rootLayout;
    private StoreDownloadAdView adView;
    private ImageView bannerImage;
    private Context context;
    SingleAdLoader adLoader;
    private OnDialogCloseListener closeListener;
    private OnDownloadActionListener actionListener;
    private final boolean dismissed = false;
    private final String tag = "";
    /**
     * Field initializers run before the constructor body, so bindViews already sees these sizes.
     * The width is the screen width less 16 dp on each side: on a 1080 px screen where 16 dp is 48
     * px, this gives 1080 - 96 = 984.
     */
    int dialogWidth = DensityUtils.getScreenSize(StoreContextHolder.getContext()).x - DensityUtils.dpToPx(StoreContextHolder.getContext(), 16.0f) * 2;
    /**
     * Continuing that example, 984 / 1.91 truncates to 515, and adding 116 dp (348 px at the same
     * scale) gives 863.
     */
    int dialogHeight = (int) (dialogWidth / 1.91f) + DensityUtils.dpToPx(StoreContextHolder.getContext(), 116.0f);

    public StoreDownloadDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.store_dialog_layout_view, null, false);
        bindViews(rootView);
        dialog = new Dialog(this.context, R.style.store_dialog_theme);
        dialog.setContentView(rootView);
        // The window dims what lies behind it at 0.7; FLAG_DIM_BEHIND must be set for dimAmount to
        // take effect.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.dimAmount = 0.7f;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Outside touches never close it, so closing goes through the close button or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back does nothing until the close button is visible, which happens once
                    // progress reaches 100 or showCompleteState runs.
                    if (closeButton.getVisibility() == View.VISIBLE) {
                        handleClose();
                    }
                }
                // every key is consumed so the dialog is only closed through handleClose
                return true;
            }
        });

        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
    }

    /**
     * Stores the values later passed to OnDownloadActionListener.onAction, so call it before the
     * user can tap the progress button.
     */
    public void setItem(int id, String title) {
        this.itemId = id;
        this.itemTitle = title;
    }

    public void show() {
        if (dialog != null) {
            DialogHelper.show(dialog);
            // A new loader is created on each show, and dismiss releases it.
            loadAd();
            ActionTracker.getInstance(context).onPageEnter(35, false);
        }
    }

    private void loadAd() {
        adLoader = new SingleAdLoader(context, 15, "CCC-MallDownLoad-S-0015", new AdLoadCallback() {
            @Override
            public void onAdStart() {

            }

            @Override
            public void onAdReceived(NativeAd nativeAd) {
                // The ad may arrive after the dialog has closed, and in that case it is dropped.
                if (isShowing()) {
                    bindNativeAd(nativeAd);
                }
            }

            @Override
            public void onAdFailed() {

            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Nulling the loader lets dismiss run twice without releasing it again.
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void bindViews(View rootView) {
        final int width = dialogWidth;
        final int height = dialogHeight;
        // The root layout gets 72 dp more than the ad area, for example 863 + 216 = 1079 px when 1
        // dp is 3 px.
        final int rootLayoutHeight = DensityUtils.dpToPx(context, 72.0f) + height;

        translateView = (TranslateView) rootView.findViewById(R.id.store_download_translate_view);
        rootLayout = rootView.findViewById(R.id.dialog_root_layout);
        bannerImage = (ImageView) rootView.findViewById(R.id.store_download_banner);
        adView = (StoreDownloadAdView) rootView.findViewById(R.id.store_download_ad);

        // The sizes are applied in a posted task that runs after the current UI pass. The casts
        // require translateView and rootLayout to sit in LinearLayout parents, or a
        // ClassCastException is thrown.
        translateView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams trParams = (LinearLayout.LayoutParams) translateView.getLayoutParams();
                trParams.height = height;
                trParams.width = width;

                translateView.setLayoutParams(trParams);
                translateView.requestLayout();

                LinearLayout.LayoutParams prParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
                prParams.height = rootLayoutHeight;
                prParams.width = width;
                rootLayout.setLayoutParams(prParams);
                rootLayout.requestLayout();

                ViewGroup.LayoutParams params = adView.getLayoutParams();
                params.width = width;
                adView.setLayoutParams(params);
                adView.forceLayout();
            }
        });
        progressButton = (LargeProgressButton) rootView.findViewById(R.id.progress_bar);
        // The button starts at status 1, and onClick acts only on status 2.
        progressButton.setStatus(1);
        closeButton = (ImageView) rootView.findViewById(R.id.store_download_dialog_close);
        closeButton.setOnClickListener(this);
        progressButton.setOnClickListener(this);
        icon1View = (ImageView) rootView.findViewById(R.id.icon1);
        icon2View = (ImageView) rootView.findViewById(R.id.icon2);
        icon3View = (ImageView) rootView.findViewById(R.id.icon3);
        icon4View = (ImageView) rootView.findViewById(R.id.icon4);
    }

    /**
     * Makes the close button visible, so back presses and close taps reach handleClose.
     */
    public void showCompleteState() {
        if (isShowing()) {
            progressButton.showDownloadFailedState();
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    public void updateProgress(int progress) {
        if (isShowing()) {
            progressButton.setProgress(progress);
            // Only exactly 100 switches state; any other value only updates the bar.
            if (progress == 100) {
                progressButton.showApplyState();
                closeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void startTranslate() {
        if (nativeAdLoaded && isShowing()) {
            translateStarted = true;
            // Passes the view's current width as the distance, read at the moment this runs.
            translateView.translate(translateView.getWidth(), 0, 2000);
        }
    }

    public void bindNativeAd(NativeAd nativeAd) {
        if (isShowing()) {
            if (adView != null) {
                nativeAdLoaded = true;
                adView.setNativeAd(nativeAd);
                // Only the first bound ad starts the translation.
                if (!translateStarted) {
                    startTranslate();
                }
            }
        }

    }

    public void loadBanner(final String bannerUrl) {
        if (dialog != null) {
            if (bannerImage != null) {

                // The placeholder is shown with CENTER_INSIDE while loading, and a loaded image
                // switches to CENTER_CROP.
                bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The memory cache is skipped and only the source data is cached on disk.
                Glide.with(bannerImage.getContext()).load(bannerUrl)
                        .placeholder(R.drawable.store_item_placeholder)
                        .error(R.drawable.store_item_placeholder)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                // Returning true marks the failure as handled, so Glide does not
                                // notify the target itself; only the scale type is reset.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                                bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                bannerImage.setImageDrawable(glideDrawable);
                                // Returning true stops Glide from setting the drawable, so it is
                                // set by hand just above.
                                return true;
                            }
                        }).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(bannerImage);
            }
        }

    }

    public void setCloseListener(OnDialogCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setActionListener(OnDownloadActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.store_download_dialog_close) {
            handleClose();
        } else if (view.getId() == R.id.progress_bar) {
            // A tap acts only at status 2 with progress 100, and it dismisses the dialog before
            // reporting the item.
            if (progressButton.getStatus() == 2) {
                if (progressButton != null && progressButton.getProgress() == 100) {
                    dismiss();
                    if (actionListener != null) {
                        actionListener.onAction(itemId, itemTitle);
                    }
                }
            }
        }
    }

    private void handleClose() {
        // Below 100 the dialog stays open, but the close listener is still told.
        if (progressButton != null && progressButton.getProgress() == 100) {
            dismiss();
        }
        // Restores the host activity's system bars, which the dialog may have changed.
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity)context).updateSystemBars();
        }
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public interface OnDialogCloseListener {
        void onClose();
    }

    public interface OnDownloadActionListener {
        void onAction(int itemId, String itemTitle);
    }
}
