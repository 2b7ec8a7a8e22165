/*
 * Lists the image beans that the scan screen left in ImageBeanCache and lets the user delete them
 * one at a time. The intent gives a title, a style (1 for low resolution, 2 for similar) and a
 * total size. readIntent loads the beans and shows either a header with a pie chart or an empty
 * view. Each delete adds the file's size to releasedSize, which drives the released text and the
 * pie's remaining angle; when no beans remain, the empty view replaces the list. Back always
 * returns RESULT_OK with the deletion flag.
 */
package com.velvatra.promotion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.promotion.model.ImageAnalysisBean;
import com.velvatra.promotion.widget.PieProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ImageBeanCache;
import unnamed.ImageListAdapter;
import unnamed.InstallLogger;
import unnamed.ToastUtils;

public class ImageAnalysisDetailListActivity extends Activity
        implements View.OnClickListener, ImageListAdapter.DeleteListener {

    /**
     * This becomes true on any delete attempt for an existing bean, even one that fails.
     */
    public boolean hasDeleted;

    private RecyclerView recyclerView;
    private ImageListAdapter adapter;
    private String title;
    private int style;
    private long totalSize;
    /**
     * A running total over all deletes in this activity, including files that were already gone.
     */
    private long releasedSize;
    private TextView titleBarText;
    @Nullable
    private View headerView;
    @Nullable
    private TextView moreCleanButton;
    @Nullable
    private View bottomDescView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_analysis_detail_list_use);

        if (AppUtils.isAtLeastKitKat()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        recyclerView = findViewById(R.id.recyview_image_list);
        titleBarText = findViewById(R.id.tvTitleBarText);
        moreCleanButton = findViewById(R.id.btn_manager_more_clean);
        moreCleanButton.setOnClickListener(this);
        bottomDescView = findViewById(R.id.tv_bottom_desc);
        findViewById(R.id.ivBack).setOnClickListener(this);

        RecyclerView.LayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        adapter = new ImageListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        // This must follow the adapter setup because readIntent fills the adapter and the title
        // bar.
        readIntent(getIntent());

        if (AppUtils.isExplorerInstalled(this)) {
            bottomDescView.setVisibility(View.GONE);
        }
        // The size is appended to the button text only when a nonzero total was passed.
        if (totalSize != 0) {
            moreCleanButton.setText(getResources().getString(R.string.get_more_clean_function)
                    + "(" + AppUtils.formatFileSize(totalSize) + ")");
        }

        View adTitle = findViewById(R.id.tv_ad_title);
        if (!AppUtils.isExplorerInstalled(this)) adTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
    }

    /**
     * Missing extras fall back to 0 or null. The beans are read from the cache at call time, so a
     * new intent reloads whatever is cached now.
     */
    private void readIntent(@Nullable Intent intent) {
        if (intent == null) return;
        style = intent.getIntExtra("style_key", 0);
        title = intent.getStringExtra("title_key");
        totalSize = intent.getLongExtra("total_size_key", 0);
        titleBarText.setText(title);

        List<ImageAnalysisBean> beans = ImageBeanCache.getInstance().getBeans();
        adapter.setBeans(beans);

        // A null or empty bean list shows the empty view instead of a header.
        if (beans == null || beans.size() <= 0) {
            showEmptyView();
        } else {
            updateSuggestion();
        }
    }

    /**
     * Any style other than 1 or 2 adds no header.
     */
    private void updateSuggestion() {
        // style 2: similar images, style 1: low resolution
        if (style == 2) {
            addHeader(R.string.similar_image_delete_suggest, totalSize);
        } else if (style == 1) {
            addHeader(R.string.low_resolution_delete_suggest, totalSize);
        }
    }

    /**
     * The released line is hidden while nothing has been released, and the total is hidden when it
     * is 0. The head title is shown only when AppUtils.isExplorerInstalled is false.
     */
    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);

        TextView totalSizeView = findViewById(R.id.tv_empty_total_size_view);
        TextView headTitle = findViewById(R.id.tv_empty_head_title);
        TextView releaseView = findViewById(R.id.tv_empty_release_view);
        TextView goActionView = findViewById(R.id.tv_go_action);

        PieProgressView picView = findViewById(R.id.pic_view_empty);
        picView.setStrokeWidth(AppUtils.dpToPx(this, 20f));
        picView.setInitAngle(-90);

        if (AppUtils.isExplorerInstalled(this)) {
            goActionView.setText(R.string.go_clean_more);
        } else {
            goActionView.setText(R.string.go_take);
        }

        if (releasedSize == 0) {
            releaseView.setVisibility(View.GONE);
        } else {
            String sizeString = getResources().getString(
                    R.string.already_release_space, AppUtils.formatFileSize(releasedSize));
            releaseView.setText("(" + sizeString + ")");
        }

        if (totalSize == 0) {
            totalSizeView.setVisibility(View.GONE);
        } else {
            totalSizeView.setText(AppUtils.formatFileSize(totalSize));
        }

        if (!AppUtils.isExplorerInstalled(this)) {
            headTitle.setVisibility(View.VISIBLE);
            if (style == 2) {
                headTitle.setText(R.string.clean_more_similar_image_suggest);
            } else if (style == 1) {
                headTitle.setText(R.string.clean_more_low_resolution_suggest);
            }
        }

        updatePie(picView);
    }

    /**
     * The totalSize parameter shadows the field. Each call inflates a new header without attaching
     * it, hands it to the adapter, and replaces headerView.
     */
    private void addHeader(@StringRes int title, long totalSize) {
        headerView = getLayoutInflater()
                .inflate(R.layout.i_a_view_detail_list_head, recyclerView, false);

        TextView headTitle = headerView.findViewById(R.id.tv_head_title);
        TextView totalSizeView = headerView.findViewById(R.id.tv_total_size_view);

        headTitle.setText(title);
        totalSizeView.setText(AppUtils.formatFileSize(totalSize));

        PieProgressView picView = headerView.findViewById(R.id.pic_view);
        picView.setStrokeWidth(AppUtils.dpToPx(this, 15f));
        picView.setInitAngle(-90);
        updatePie(picView);

        adapter.setHeaderView(headerView);
    }

    /**
     * Nothing is drawn when the total is 0. Example: 25 MB released of 100 MB gives 90°, so 270°
     * remains drawn; with everything released, 0° remains and the list stays empty.
     */
    private void updatePie(PieProgressView picView) {
        if (totalSize == 0) return;
        picView.setVisibility(View.VISIBLE);

        List<PieProgressView.PieItem> list = new ArrayList<>();
        PieProgressView.PieItem segment = new PieProgressView.PieItem();
        if (style == 2) {
            segment.color = getResources().getColor(R.color.i_a_bg_blue_light);
        } else {
            segment.color = getResources().getColor(R.color.i_a_bg_red);
        }

        int angle = (int) (releasedSize * 360 / totalSize);
        if (angle == 0 && releasedSize != 0) {
            angle = 1;  // 已释放空间很小时也不显示为全圆。
        }

        angle = 360 - angle;

        if (angle != 0) {
            segment.angle = angle;
            list.add(segment);
        }
        picView.setSize(list);
    }

    /**
     * This does nothing when no header exists, as in the empty view, or when nothing has been
     * released.
     */
    private void updateReleasedSize(long releasedSize) {
        if (headerView == null || releasedSize == 0) return;
        TextView releaseView = headerView.findViewById(R.id.tv_release_view);

        releaseView.setVisibility(View.VISIBLE);
        String sizeString = getResources().getString(
                R.string.already_release_space, AppUtils.formatFileSize(releasedSize));
        releaseView.setText("(" + sizeString + ")");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        PieProgressView picView = headerView.findViewById(R.id.pic_view);
        updatePie(picView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            onBackPressed();

        } else if (id == R.id.btn_manager_more_clean) {
            // Styles other than 1 or 2 log a null page name.
            String pageName = null;
            if (style == 2) {
                pageName = "i_a_similar_image";
            } else if (style == 1) {
                pageName = "i_a_low_resolution_image";
            }

            InstallLogger.logInstallStatus("i_a_more_clean", pageName);
            AppUtils.openExplorerOrMarket(this, 1);
        }
    }

    /**
     * A file that is already missing counts as released and is removed like a deleted one. A
     * failed delete keeps the bean and shows the failure toast, and any exception shows the same
     * toast.
     */
    @Override
    public void onDeleteClick(int position) {
        if (style == 2) {
            InstallLogger.logInstallStatus("image_del", "i_a_similar_image");
        } else if (style == 1) {
            InstallLogger.logInstallStatus("image_del", "i_a_low_resolution_image");
        }

        ImageAnalysisBean bean = adapter.getBean(position);
        if (bean == null) return;

        hasDeleted = true;
        try {
            File imageFile = new File(bean.getPath());
            if (!imageFile.exists()) {
                releasedSize += bean.getSize();
                adapter.removeBean(bean);
                ToastUtils.showToast(this, R.string.filemanager_deletion_complete);
            } else if (imageFile.delete()) {
                releasedSize += bean.getSize();
                adapter.removeBean(bean);
                ToastUtils.showToast(this, R.string.filemanager_deletion_complete);
            } else {
                ToastUtils.showToast(this, R.string.filemanager_deletion_failed);
            }
            updateReleasedSize(releasedSize);
        } catch (Exception e) {
            ToastUtils.showToast(this, R.string.filemanager_deletion_failed);
        }

        // The empty view is shown once the last bean is gone, and it then reads the accumulated
        // releasedSize.
        if (adapter.getBeanCount() == 0) {
            showEmptyView();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed so it reaches the scan screen; any
        // exception from super is caught.
        Intent data = new Intent();
        data.putExtra("delete_file_key", hasDeleted);
        data.putExtra("style_key", style);
        setResult(RESULT_OK, data);

        try {
            super.onBackPressed();
        } catch (Exception ignored) {
        }
    }
}
