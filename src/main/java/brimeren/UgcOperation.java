/*
 * Shows a more-options popup for one user material and carries out the chosen action. Delete is
 * offered only when canDelete is set, and report is always offered. Delete goes through a
 * ConfirmDialog, then a loading dialog and a request through MaterialUgcRepository. On success it
 * posts an event with the id and finishes the activity; on failure it only closes the loading
 * dialog. popupWindow, deleteDialog and loadingDialog are kept in fields so that later callbacks
 * can close what showMenu and deleteMoment opened.
 */
package brimeren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.fennomex.camera.lite.materialugc.activities.MaterialReportActivity;
import com.fennomex.camera.lite.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.store.EventReporter;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.utils.EventBusUtils;
import com.fennomex.camera.lite.utils.ToastUtils;
import com.fennomex.camera.lite.views.PopupMenuBuilder;
import com.fennomex.camera.lite.widget.ConfirmDialog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UgcOperation implements PopupMenuBuilder.MenuItemListener {
    /**
     * Constant false, so every Log call guarded by it is skipped.
     */
    private static final boolean DEBUG = false;
    private static String TAG = "SolidStoreUgcOperation";

    static {
        TAG = "SolidStoreUgcOperation";
    }

    public static final Companion Companion = new Companion(null);
    private FragmentActivity activity;
    private ConfirmDialog deleteDialog;
    private LoadingDialog loadingDialog;
    private PopupWindow popupWindow;
    /**
     * -1 until deleteMoment stores the id returned by fetchCount.
     */
    private long requestId;
    private long materialId;
    private boolean canDelete;

    /**
     * The momentId argument is stored as materialId, the id used for both delete and report.
     */
    public UgcOperation(FragmentActivity activity, long momentId, boolean canDelete) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.activity = activity;
        this.materialId = momentId;
        this.canDelete = canDelete;
        requestId = -1L;
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final long getMaterialId() {
        return materialId;
    }

    public final void showMenu(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        int[] titles;
        int[] icons;
        // The array order fixes the menu positions: with delete, 0 is delete and 1 is report;
        // without it, 0 is report. onMenuItemClick depends on this order.
        if (canDelete) {
            titles = new int[]{R.string.edit_delete, R.string.ugc_resource_report_entry};
            icons = new int[]{R.drawable.square_moment_delete_icon, R.drawable.square_moment_report_icon};
        } else {
            titles = new int[]{R.string.ugc_resource_report_entry};
            icons = new int[]{R.drawable.square_moment_report_icon};
        }

        // Kept so that onMenuItemClick can dismiss the popup before acting.
        popupWindow = PopupMenuBuilder.with(v).setIcons(icons).setTitles(titles).setDirection(6).setListener(this).show();
        if (DEBUG) {
            Log.i(TAG, "onMoreClick: show menu window");
        }
    }

    @Override
    public void onMenuItemClick(int position) {
        if (DEBUG) {
            Log.i(TAG, "onClickMenu() called with: position = [" + position + "]");
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Only position 0 with canDelete set deletes. Every other case reports, including position
        // 0 when delete is not offered.
        if (canDelete && position == 0) {
            deleteDialog = ConfirmDialog.newInstance((Context) activity
                    , activity.getResources().getString(R.string.edit_delete)
                    , activity.getResources().getString(R.string.store_material_delete_warning_dialog_title)
                    , 8
                    , activity.getResources().getString(R.string.cancel)
                    , activity.getResources().getString(R.string.confirm)
                    , true
                    , true);

            // A null result from newInstance throws NullPointerException here rather than at
            // setListener.
            if (deleteDialog == null) {
                Intrinsics.throwNpe();
            }
            deleteDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(int data) {

                    // The dialog is closed right after the request starts, without waiting for the
                    // result.
                    deleteMoment(getMaterialId());
                    ConfirmDialog cDeleteDialog = deleteDialog;
                    if (cDeleteDialog != null) {
                        cDeleteDialog.dismiss();
                    }
                }
                @Override
                public void onCancel(int data) {
                    ConfirmDialog cDeleteDialog = deleteDialog;
                    if (cDeleteDialog != null) {
                        cDeleteDialog.dismiss();
                    }
                }
            });


            if (deleteDialog == null) {
                Intrinsics.throwNpe();
            }
            deleteDialog.setCancelable(true);

            if (deleteDialog == null) {
                Intrinsics.throwNpe();
            }
            deleteDialog.show(activity.getSupportFragmentManager(), null);
        } else {
            // The event is logged before the report screen opens, with the material id as the last
            // argument.
            EventReporter.getInstance().logEvent("report_btn", "store_asset_detail_page", "", ""
                    , String.valueOf(materialId));
            MaterialReportActivity.start((Activity) activity, materialId, "store_asset_detail_page");
        }
    }

    public final void deleteMoment(long artifactId) {
        if (DEBUG) Log.i(TAG, "dealDeleteMoment() called with: artifactId = [" + artifactId + "]");

        // The loading dialog is shown before the request starts and is closed by either callback.
        String deletingText = activity.getResources().getString(R.string.deleting);
        Intrinsics.checkExpressionValueIsNotNull(deletingText, "activity.resources.getString(R.string.deleting)");
        showLoading(deletingText);

        MaterialBean materialBean = new MaterialBean(artifactId);
        final long finalArtifactId = artifactId;
        // The delete request is sent through fetchCount with a MaterialBean for the id, and the
        // value it returns is kept in requestId.
        requestId = MaterialUgcRepository.Companion.getInstance().fetchCount(materialBean, new LoadCallbacks.Callback2() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to Boolean, so a null result throws NullPointerException.
                // True and false take the same success path, and the value is only logged.
                onSuccess(((Boolean) result).booleanValue());
            }

            public void onSuccess(boolean retData) {
                // The toast uses the application context, so it appears even when the activity is
                // finishing; the remaining steps are skipped in that case.
                ToastUtils.show(getActivity().getApplicationContext(), R.string.square_user_delete_ret_tip_succeed);
                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    Log.i(TAG, "onSuccess: delete: " + retData  + " ,id: " + finalArtifactId);
                }
                UgcOperation.this.dismissLoading();
                // Posts a sticky ValueEvent with code 9 and the deleted id, then closes the
                // screen.
                EventBusUtils.postStickyEvent(new EventBusUtils.ValueEvent(9, Long.valueOf(finalArtifactId)));
                getActivity().finish();
            }


            @Override
            public void onError(int errCode, String errMsg) {
                // On failure the activity stays open, and only the toast and the loading dialog's
                // dismissal follow.
                ToastUtils.show(getActivity().getApplicationContext(), R.string.square_user_delete_ret_tip_failed);
                if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    Log.i(TAG, "onError() called with: errCode = [" + errCode + "], errMsg = [" + errMsg + "], id = [" + finalArtifactId + "}");
                }
                dismissLoading();
            }
        });
    }

    private void showLoading(String tip) {
        // The dialog is created lazily and reused.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog((Context) activity);
        }
        if (loadingDialog != null) {
            // While the dialog is showing, a second call returns early, so the first message
            // stays.
            if (loadingDialog.isShowing()) {
                return;
            }
            if (loadingDialog != null) {
                loadingDialog.setMessage(tip);
            }
            DialogHelper.show((Dialog) loadingDialog);
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            DialogHelper.dismiss((Dialog) loadingDialog);
            // Clearing the field makes the next showLoading build a new dialog. A dialog that is
            // not showing keeps its field.
            loadingDialog = null;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
