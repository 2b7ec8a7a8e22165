package com.fennomex.camera.lite.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import brimeren.AnalyticsSink;
import brimeren.StyledDialog;

/**
 * Lists the permissions a feature needs, each row on its accent colour while it is not granted.
 * Allow asks the system for the missing ones; the dialog closes once the system's answer is back
 * (when it regains the focus), or at once if nothing is missing. "Not now" closes it as it is.
 */
public class PermissionListDialog extends StyledDialog {

    private static final int REQUEST_PERMISSIONS = 9002;

    private final Activity activity;
    private final List<PermissionItem> items;
    private final String fromSource;
    private boolean requested;

    public PermissionListDialog(Activity activity, List<PermissionItem> items, DialogStyle style,
                                String fromSource) {
        super(activity, style);
        this.activity = activity;
        this.items = items != null ? items : new ArrayList<>();
        this.fromSource = fromSource;
        setCancelable(false);
        setContentView(R.layout.dialog_permission_list);
        LinearLayout list = findViewById(R.id.ll_permission_items);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (PermissionItem item : this.items) {
            View row = inflater.inflate(R.layout.item_permission, list, false);
            boolean granted = isGranted(item);
            row.setBackgroundColor(granted ? item.commonColor : item.accentColor);
            ((ImageView) row.findViewById(R.id.iv_permission_icon)).setImageResource(item.iconResId);
            TextView title = row.findViewById(R.id.tv_permission_title);
            title.setText(item.titleResId);
            title.setTextColor(granted ? item.titleColor : item.titleInverseColor);
            TextView subTitle = row.findViewById(R.id.tv_permission_sub_title);
            subTitle.setText(item.subTitleResId);
            subTitle.setTextColor(granted ? item.subTitleColor : item.subTitleInverseColor);
            list.addView(row);
        }
        findViewById(R.id.tv_permission_allow).setOnClickListener(v -> requestMissing());
        findViewById(R.id.tv_permission_close).setOnClickListener(v -> dismiss());
        AnalyticsSink analytics = PermissionModule.getAnalytics();
        if (analytics != null) {
            analytics.logShow("permission_dialog", fromSource);
        }
    }

    private void requestMissing() {
        List<String> missing = new ArrayList<>();
        for (PermissionItem item : items) {
            for (String permission : item.permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        AnalyticsSink analytics = PermissionModule.getAnalytics();
        if (analytics != null) {
            analytics.logClickEvent("permission_dialog", fromSource, "allow");
        }
        if (missing.isEmpty()) {
            dismiss();
            return;
        }
        requested = true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && requested) {
            dismiss();
        }
    }

    private boolean isGranted(PermissionItem item) {
        for (String permission : item.permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
