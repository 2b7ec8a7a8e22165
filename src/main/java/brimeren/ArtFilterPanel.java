/*
 * Runs the art filter step of the photo editor. Showing a photo resets the filter list and loads
 * the photo into the preview. A filter picked in the list passes a GdprManager check and is then
 * applied asynchronously, and the returned mask is shown with an alpha bar. A loading dialog
 * tagged AsyncTransactionDialog spans each request, and a result is used only while that dialog is
 * still showing. Failure dialogs answer through onConfirm(int) and onCancel(int) with code -1
 * (retry or cancel) or 4 (leave the module). The panel's own confirm sends the filtered bitmap to
 * the EditCallback.
 */
package brimeren;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fantasy.manager.api.ManagerItem;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.artfilter.ArtFilterShowView;
import com.fennomex.camera.lite.edit.main.PhotoEditStatisUtils;
import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.views.FilterListView;
import com.fennomex.camera.lite.ad.widget.LoadingDialog;
import com.fennomex.camera.lite.widget.ConfirmDialog;

import java.util.ArrayList;

public class ArtFilterPanel extends BaseEditPanel implements ConfirmDialog.ConfirmDialogListener, FilterProvider.FilterCallback {

    /**
     * Shows the source photo and the filter results, runs each filter request and yields the final
     * filtered bitmap.
     */
    private ArtFilterShowView filterView;
    private FilterListView filterListView;
    /**
     * Holds the last filter sent for applying. It is compared by reference to ignore a repeat pick
     * and read again for a retry. It is cleared when a new photo is shown or when the request
     * error is cancelled.
     */
    private Filter selectedFilter;
    /**
     * Is true from the start of a request until its result callback runs; while it is true,
     * further picks are dropped.
     */
    private boolean applying = false;
    private View rootView;
    /**
     * Is set false when a request returns no bitmap; refreshPreview then only sets it back instead
     * of cancelling the task.
     */
    private boolean ready = true;

    @Override
    public void createView(ViewGroup container) {
        // Views are inflated and added to the container only on the first attach; later calls keep
        // the existing ones.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.activity_art_filter_preview, container, false);
            container.addView(rootView);
            filterView = (ArtFilterShowView) rootView.findViewById(R.id.art_filter_show_view);
            filterListView = (FilterListView) rootView.findViewById(R.id.filter_list_view);
            filterListView.setEditControlContainer(true);
        }
    }

    @Override
    public void bindListeners() {
        // The list's cancel and confirm buttons go to the base panel's listener, which either
        // cancels the module or calls onConfirm().
        filterListView.setEditViewLevel2Listener(panelListener);
    }

    @Override
    public void applyBitmap(int moduleId, Bitmap bitmap) {
        // When the view cannot apply filters, the fail dialog uses code 4, and its OK answer
        // cancels the module in onConfirm(int). The list and the photo are still set up below.
        if (!filterView.canApply()) {
            showFailDialog(context.getResources().getString(R.string.art_filter_not_supported));
        }
        filterView.hideAlphaViews();
        setupFilterList();

        filterView.setSourceBitmap(bitmap, true);
        // Clearing both lets the first pick on a new photo go through, even when it is the filter
        // chosen last time.
        applying = false;
        selectedFilter = null;
    }

    @Override
    public void onHide() {
        filterView.reset();
        filterListView.setViewVisibility(View.GONE);
    }

    @Override
    public void onConfirm() {
        // The filtered result is read before the view is reset. It is stored in the inherited
        // field and passed to the callback under this module's id.
        bitmap = filterView.getFilteredBitmap();
        filterView.reset();
        callback.onModuleResult(getModuleId(), bitmap);
        PhotoEditStatisUtils.getInstance().addEffect("art_filter");
    }

    private void setupFilterList() {
        filterListView.resetToOriginal();
        filterListView.setViewVisibility(View.VISIBLE);
        filterListView.setFilterType(2);
        filterListView.buildFilterList();
        filterListView.setListener(this);
        // Save stays off until a request returns a bitmap.
        filterListView.setSaveButtonEnabled(false);
    }

    private void showFailDialog(String message) {
        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager()
                .beginTransaction();
        // Only one fail dialog exists at a time: if a fragment with this tag is already present,
        // nothing is shown.
        if (((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("ArtFilterFailDialog") == null) {
            String title = context.getResources().getString(R.string.art_filter_fail_dialog_title);
            String ok = context.getResources().getString(com.ellalor.credit.R.string.ok);
            // Code 4 ties this dialog's answer to the case 4 branch of onConfirm(int); no cancel
            // text is passed.
            ConfirmDialog dialog = ConfirmDialog.newInstance(context, title, message, 4,
                    null, ok, false, true);
            dialog.setListener(this);
            dialog.show(fragmentTransaction, "ArtFilterFailDialog");
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onFilterApplied(Filter filter) {
        // A pick from the list is a first attempt, so isConfirmed is false; retries from the error
        // dialog pass true.
        applyFilter(filter, false);
    }

    @Override
    public void onFilterPreview(Filter filter) {

    }

    private void applyFilter(final Filter filter, final boolean isConfirmed) {
        // Ignores a second tap on the same filter object and any pick made while a request is in
        // flight. For example, tapping one filter twice quickly sends a single request.
        if (selectedFilter == filter || applying) {
            return;
        }

        // If GdprManager already allows these feature codes, the filter is applied at once;
        // otherwise it asks, and only a grant continues.
        if (GdprManager.isAllowed(context, "FM_277", "MD_149")) {
            doApplyFilter(filter, isConfirmed);
        } else {
            GdprManager.request(context, null, "gdpr_feature_art_filter", "FM_277", "MD_149",
                    new GdprCallback() {
                        @Override
                        protected void onGranted(boolean memorable, ArrayList<ManagerItem> managerItems) {
                            doApplyFilter(filter, isConfirmed);
                        }

                        @Override
                        protected void onDenied(boolean memorable, ArrayList<ManagerItem> managerItems) {
                            // A refusal leaves the module instead of applying the filter.
                            if (callback != null) {
                                callback.onModuleCancel(getModuleId());
                            }
                        }
                    });
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    private void doApplyFilter(final Filter filter, boolean isConfirmed) {
        // Both fields are set before the async call, so the guard in applyFilter blocks repeat
        // picks right away.
        selectedFilter = filter;
        applying = true;
        PhotoEditStatisUtils.getInstance().setArtFilter(filter.id + "");
        String content = context.getResources().getString(R.string.applying_filter);
        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        // The result callback finds this dialog again by its tag in order to dismiss it.
        LoadingDialog.newInstance(content).show(fragmentManager, "AsyncTransactionDialog");

        filterView.applyFilter(filter, new ArtFilterShowView.ResultCallback() {
            @Override
            public void onResult(Bitmap bitmap, boolean isApplied) {
                // Cleared on every result, success or failure, so that a new pick can start.
                applying = false;
                if (bitmap == null) {
                    ready = false;
                    LoadingDialog dialog = (LoadingDialog) AppCompatActivity.class
                            .cast(context)
                            .getSupportFragmentManager().findFragmentByTag("AsyncTransactionDialog");
                    if (dialog != null && dialog.isVisible()) {
                        dialog.dismiss();
                    }
                    // isApplied chooses the dialog: true shows the retry offer from
                    // showRequestError, and false shows the fail dialog whose OK leaves the
                    // module.
                    if (isApplied) {
                        showRequestError();
                    } else {
                        showFailDialog(context.getString(R.string.art_filter_fail_dialog_description));
                    }
                } else {
                    LoadingDialog dialog = (LoadingDialog) AppCompatActivity.class
                            .cast(context)
                            .getSupportFragmentManager().findFragmentByTag("AsyncTransactionDialog");
                    // The result is shown only while the loading dialog is still showing (also
                    // before its first draw, when an on-device result comes quickly). A result
                    // that arrives after the dialog is gone is dropped.
                    if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                        filterView.setFilterMaskBitmap(bitmap);
                        filterView.showAdjustGuide();
                        // Save is enabled only after a result is shown, which undoes the disabled
                        // state set in setupFilterList.
                        filterListView.setSaveButtonEnabled(true);
                        dialog.dismiss();
                        filterView.showAlphaBar();
                    }
                }
            }
        }, isConfirmed);
    }

    /**
     * Uses this panel as the listener, so the answer reaches onConfirm and onCancel.
     */
    private void showRequestError() {
        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        String title = context.getString(R.string.art_filter_fail_dialog_title);
        String message = context.getString(R.string.art_filter_request_error_msg);
        String confirm = context.getString(cn.xprodev.cutcam.R.string.confirm);
        String cancel = context.getString(com.fennomex.camera.res.R.string.camera_internal_cancel);
        // Uses code -1 with cancel and confirm texts: confirm retries through onConfirm(-1), and
        // cancel leaves through onCancel(-1).
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(context, title, message, -1, cancel, confirm,
                true, true);
        confirmDialog.setListener(this);
        confirmDialog.show(fragmentManager, "confirmDialog");
    }

    @Override
    public void onConfirm(int resultCode) {
        // Answers from both dialogs arrive here; any other code is ignored.
        switch (resultCode) {
            case -1:
                // The filter is kept and the field is cleared first, because applyFilter would
                // otherwise drop it as a repeat. The retry passes isConfirmed as true.
                Filter filter = selectedFilter;
                selectedFilter = null;
                applyFilter(filter, true);
                break;
            case 4:
                if (callback != null) {
                    callback.onModuleCancel(getModuleId());
                }
                break;
            default:
        }
    }

    @Override
    public void onCancel(int resultCode) {
        // Only the cancel answer of the request error dialog clears the filter and leaves the
        // module.
        if (resultCode == -1) {
            selectedFilter = null;
            if (callback != null) {
                callback.onModuleCancel(getModuleId());
            }
        }
    }

    public void refreshPreview() {
        // While ready is true, a call cancels the view's running task. After a failed request, the
        // first call only sets ready back to true and cancels nothing.
        if (ready) {
            filterView.cancelTask();
        } else {
            ready = true;
        }
    }

    @Override
    public int getModuleId() {
        // Id 10 is the id this panel reports to EditCallback.
        return 10;
    }

    @Override
    public int getIconResId() {
        return R.drawable.edit_icon_art_filter;
    }

    @Override
    public int getTitleResId() {
        return R.string.art_filter;
    }

}
