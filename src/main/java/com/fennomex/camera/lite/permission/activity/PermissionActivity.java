/*
 * Shows a full-screen permission list dialog for one of three permission groups, then closes,
 * optionally reporting a denial to the activity that launched it. A caller uses start, which packs
 * the group type, a source tag and an auto-finish flag into the intent and launches for request
 * code 9000. onCreate reads these back, builds the matching PermissionItem list and shows
 * PermissionListDialog. Back presses are ignored, so dismissing the dialog is the way out; it
 * leads to finishWithResult, which checks granted states through PermissionManager.
 */
package com.fennomex.camera.lite.permission.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.AppContextHolder;
import com.fennomex.camera.lite.permission.PermissionListDialog;
import com.fennomex.camera.lite.permission.R;
import com.fennomex.camera.lite.permission.PermissionItem;
import com.fennomex.camera.lite.utils.EventBusUtils;

import brimeren.AdManager;
import brimeren.StyledDialog;

import java.util.ArrayList;
import java.util.List;

import org.hercules.prm.PermissionManager;
import org.hercules.prm.PermissionState;

public class PermissionActivity extends BaseActivity {

    /**
     * Group selector read from the intent: 0 is storage, 1 is camera plus storage, 2 is location.
     * It stays 0 when the extra is absent, so storage is the default.
     */
    private int permissionType;
    /**
     * Source tag handed unchanged to PermissionListDialog; it is null when the intent lacks the
     * extra.
     */
    private String fromSource;
    /**
     * When false, finishWithResult closes without checking any permission or setting a result.
     */
    private boolean autoFinishParent;

    /**
     * Builds a single required storage entry that covers both write and read external storage,
     * with its text, colours and icon taken from app resources.
     */
    private List<PermissionItem> buildStorageItems(){

        List<PermissionItem> permissionItems = new ArrayList<>();
        Resources res = AppContextHolder.getContext().getResources();

        PermissionItem item = new PermissionItem();
        item.permissions = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
        };
        item.required = true;
        item.titleResId = R.string.permission_storage_title;
        // Colours are resolved here from the application context's Resources, so each item carries
        // plain colour ints rather than resource ids.
        item.titleColor = res.getColor(R.color.permission_color_title);
        item.titleInverseColor = res.getColor(R.color.white);
        item.subTitleResId = R.string.permission_storage_title_sub;
        item.subTitleColor = res.getColor(R.color.permission_color_title);
        item.subTitleInverseColor = res.getColor(R.color.white);
        item.accentColor = res.getColor(R.color.permission_color_storage);
        item.commonColor = res.getColor(R.color.permission_color_common);
        item.iconResId = R.drawable.icon_permission_storage;
        permissionItems.add(item);

        return permissionItems;
    }

    /**
     * Builds two required entries in display order: camera first, then a storage entry identical
     * to the one buildStorageItems produces, so the two storage blocks must be kept in step by
     * hand.
     */
    private List<PermissionItem> buildCameraItems(){

        List<PermissionItem> permissionItems = new ArrayList<>();
        Resources res = AppContextHolder.getContext().getResources();

        PermissionItem cameraitem = new PermissionItem();
        cameraitem.permissions = new String[]{
                "android.permission.CAMERA"
        };
        cameraitem.required = true;
        cameraitem.titleResId = R.string.permission_camera_title;
        cameraitem.titleColor = res.getColor(R.color.permission_color_title);
        cameraitem.titleInverseColor = res.getColor(R.color.white);
        cameraitem.subTitleResId = R.string.permission_camera_title_sub;
        cameraitem.subTitleColor = res.getColor(R.color.permission_color_title);
        cameraitem.subTitleInverseColor = res.getColor(R.color.white);
        cameraitem.accentColor = res.getColor(R.color.permission_color_camera);
        cameraitem.commonColor = res.getColor(R.color.permission_color_common);
        cameraitem.iconResId = R.drawable.icon_permission_camera;
        permissionItems.add(cameraitem);

        PermissionItem item = new PermissionItem();
        item.permissions = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
        };
        item.required = true;
        item.titleResId = R.string.permission_storage_title;
        item.titleColor = res.getColor(R.color.permission_color_title);
        item.titleInverseColor = res.getColor(R.color.white);
        item.subTitleResId = R.string.permission_storage_title_sub;
        item.subTitleColor = res.getColor(R.color.permission_color_title);
        item.subTitleInverseColor = res.getColor(R.color.white);
        item.accentColor = res.getColor(R.color.permission_color_storage);
        item.commonColor = res.getColor(R.color.permission_color_common);
        item.iconResId = R.drawable.icon_permission_storage;
        permissionItems.add(item);
        return permissionItems;
    }

    /**
     * Builds one required entry that groups coarse and fine location, the same pair that
     * finishWithResult later checks together.
     */
    private List<PermissionItem> buildLocationItems(){
        List<PermissionItem> permissionItems = new ArrayList<>();
        Resources res = AppContextHolder.getContext().getResources();
        PermissionItem item = new PermissionItem();
        item.permissions = new String[]{
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"
        };
        item.required = true;
        item.titleResId = R.string.permission_location_title;
        item.titleColor = res.getColor(R.color.permission_color_title);
        item.titleInverseColor = res.getColor(R.color.white);
        item.subTitleResId = R.string.permission_location_title_sub;
        item.subTitleColor = res.getColor(R.color.permission_color_title);
        item.subTitleInverseColor = res.getColor(R.color.white);
        item.accentColor = res.getColor(R.color.permission_color_location);
        item.commonColor = res.getColor(R.color.permission_color_common);
        item.iconResId = R.drawable.icon_permission_location;
        permissionItems.add(item);
        return permissionItems;
    }

    /**
     * Launches for result with request code 9000. The caller's onActivityResult sees 9001 when
     * auto-finish is on and the group is not fully granted. The extra keys must match the ones
     * read in onCreate exactly.
     */
    public static void start(Activity activity,
                             int type,
                             String fromSource,
                             boolean autoFinishParent) {
        Intent it = new Intent(activity,PermissionActivity.class);
        it.putExtra("type",type);
        it.putExtra("auto_finsh_parent",autoFinishParent);
        it.putExtra("from_source",fromSource);
        activity.startActivityForResult(it,9000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null){
            permissionType = getIntent().getIntExtra("type",0);
            fromSource = getIntent().getStringExtra("from_source");
            autoFinishParent = getIntent().getBooleanExtra("auto_finsh_parent",false);
        }
        List<PermissionItem> buildItems = null;
        // 0: storage, 1: camera and storage, 2: location
        switch (permissionType){
            case 0:
                buildItems = buildStorageItems();
                break;
            case 1:
                buildItems = buildCameraItems();
                break;
            case 2:
                buildItems = buildLocationItems();
                break;
        }
        PermissionListDialog permissionListDialog = new PermissionListDialog(this,buildItems, StyledDialog.DialogStyle.FULL_STYLE,fromSource );
        // Finishing is tied to dismissal rather than to a particular button, so the activity
        // closes however the dialog goes away.
        permissionListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishWithResult();
            }
        });
        permissionListDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_empty;
    }

    /**
     * Decides the result for the caller, and only the states checked below count. Type 0 checks
     * only WRITE_EXTERNAL_STORAGE. Type 1 checks both CAMERA and WRITE_EXTERNAL_STORAGE. Type 2
     * checks the combined state of the two location permissions. For example, type 1 with camera
     * accepted but storage not leaves hasAccept false, so 9001 is set. When everything is accepted
     * no result is set, and the caller gets Android's default RESULT_CANCELED.
     */
    private void finishWithResult(){
        if (!autoFinishParent){
            finish();
            return;
        }
        PermissionManager mManager = PermissionManager.getInstance(this);
        boolean hasAccept = false;
        if (permissionType == 0){
            PermissionState storageHasPermission = mManager.getPermissionState("android.permission.WRITE_EXTERNAL_STORAGE");
            if (PermissionState.FLAG_PERMISSIOIN_ACCEPT == storageHasPermission){
                hasAccept = true;
            }
        }else if (permissionType == 1){
            PermissionState cameraHasPermission = mManager.getPermissionState("android.permission.CAMERA");
            PermissionState storageHasPermission = mManager.getPermissionState("android.permission.WRITE_EXTERNAL_STORAGE");
            if (PermissionState.FLAG_PERMISSIOIN_ACCEPT == cameraHasPermission
                    && PermissionState.FLAG_PERMISSIOIN_ACCEPT == storageHasPermission){
                hasAccept = true;
            }
        }else if (permissionType == 2){
            PermissionState locationHasPermission = mManager.getPermissionState(new String[]{
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"
            });
            if (PermissionState.FLAG_PERMISSIOIN_ACCEPT == locationHasPermission){
                hasAccept = true;
            }
        }
        // A type outside 0 to 2 also reaches here with hasAccept false and so reports 9001.
        if (!hasAccept){
            setResult(9001);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1100 is handled, whatever its resultCode. It posts a sticky
        // ValueEvent(4), so subscribers that register later still receive it.
        if(requestCode == 1100) {
            EventBusUtils.postStickyEvent(new EventBusUtils.ValueEvent(4));
        }
    }

    @Override
    public void finish(){
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.release(this);
    }

    /**
     * Left empty, so the back key does nothing here; without the super call, back never finishes
     * the activity, leaving dialog dismissal as the exit path.
     */
    @Override
    public void onBackPressed() {
    }
}
