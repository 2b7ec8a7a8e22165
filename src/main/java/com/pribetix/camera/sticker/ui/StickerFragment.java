package com.pribetix.camera.sticker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.sticker.ImageSticker;
import com.fennomex.camera.lite.sticker.StickerItem;
import com.fennomex.camera.lite.sticker.StickerView;
import com.google.android.material.tabs.TabLayout;
import com.okdownload.DownloadInfo;
import com.pribetix.camera.sticker.R;
import com.pribetix.camera.sticker.StickerContract;
import com.pribetix.camera.sticker.StickerManager;

import brimeren.BasePresenter;
import brimeren.DownloadStickerUseCase;
import brimeren.GetStickerCategoriesUseCase;
import brimeren.GetStickerTopicsUseCase;
import brimeren.GetStickersUseCase;
import brimeren.NetworkResult;
import brimeren.SolidCategoryInfo;
import brimeren.StickerGroup;
import brimeren.StickerInfo;
import brimeren.StickerEditPresenter;
import brimeren.StickerRepository;
import brimeren.StickerTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sticker or status-text page: the picture on a sticker canvas, the store's categories as
 * tabs and the stickers of the chosen one in a grid, page by page. A tap downloads a sticker and
 * places it; save draws the picture with its stickers at the picture's own size.
 */
public final class StickerFragment extends Fragment implements StickerContract.StickerView2 {
    private static final int GRID_COLUMNS = 4;

    private StickerContract.StickerPresenter presenter;
    private StickerView stickerView;
    private TabLayout categoryTabs;
    private View loadingView;
    private final StickerGridAdapter adapter = new StickerGridAdapter();
    private final List<SolidCategoryInfo> categories = new ArrayList<>();
    private final Map<String, StickerInfo> placed = new HashMap<>();
    private SolidCategoryInfo category;
    private int page;
    private boolean pageHasMore;
    private boolean pageLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        boolean isSticker = arguments == null || arguments.getBoolean("is_sticker");
        StickerRepository repository = new StickerRepository(requireContext(), isSticker ? 4 : 5);
        new StickerEditPresenter(this, new GetStickerCategoriesUseCase(repository),
                new GetStickerTopicsUseCase(repository), new GetStickersUseCase(repository),
                new DownloadStickerUseCase(repository));
        presenter.restoreState(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onStart();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (StickerContract.StickerPresenter) presenter;
    }

    @Override
    public void initViews() {
        View root = requireView();
        stickerView = root.findViewById(R.id.sticker_view);
        categoryTabs = root.findViewById(R.id.sticker_tabs);
        loadingView = root.findViewById(R.id.sticker_loading);
        RecyclerView list = root.findViewById(R.id.sticker_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), GRID_COLUMNS));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for when the end of the grid comes into view.
                if (!recyclerView.canScrollVertically(1) && pageHasMore && !pageLoading) {
                    loadPage(page + 1);
                }
            }
        });
        root.findViewById(R.id.sticker_back).setOnClickListener(v -> requireActivity().onBackPressed());
        root.findViewById(R.id.sticker_save).setOnClickListener(v -> presenter.saveImage(renderBitmap()));
        categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                category = categories.get(tab.getPosition());
                adapter.clear();
                loadPage(0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        stickerView.setShowIcons(true);
        stickerView.setOnStickerOperationListener(new CanvasListener());
    }

    private void loadPage(int pageIndex) {
        page = pageIndex;
        pageLoading = true;
        loadingView.setVisibility(View.VISIBLE);
        presenter.onPageChanged(category.getClassifyId(), pageIndex);
    }

    /**
     * The picture at its own size with the stickers drawn over it where they sit on the picture;
     * without a picture, the canvas as it shows.
     */
    private Bitmap renderBitmap() {
        Drawable drawable = stickerView.getDrawable();
        Bitmap background = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        Matrix viewToPicture = new Matrix();
        Bitmap result;
        if (background != null) {
            result = background.copy(Bitmap.Config.ARGB_8888, true);
            stickerView.getImageMatrix().invert(viewToPicture);
        } else {
            result = Bitmap.createBitmap(Math.max(1, stickerView.getWidth()), Math.max(1, stickerView.getHeight()),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        canvas.concat(viewToPicture);
        for (StickerItem sticker : stickerView.getStickerList()) {
            sticker.draw(canvas);
        }
        return result;
    }

    // ---- StickerView2 ----

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCategories(List<SolidCategoryInfo> categoryList, boolean forceSelected) {
        loadingView.setVisibility(View.GONE);
        categories.clear();
        categories.addAll(categoryList);
        categoryTabs.removeAllTabs();
        for (SolidCategoryInfo info : categoryList) {
            categoryTabs.addTab(categoryTabs.newTab().setText(info.getClassifyName()));
        }
    }

    @Override
    public void showStickerList(int position, List<StickerGroup> stickerGroups, boolean hasMore) {
        List<StickerInfo> stickers = new ArrayList<>();
        for (StickerGroup group : stickerGroups) {
            stickers.addAll(group.getStickers());
        }
        showStickerPage(position, stickers, hasMore);
    }

    @Override
    public void showStickerPage(int pageIndex, List<StickerInfo> data, boolean hasMore) {
        loadingView.setVisibility(View.GONE);
        pageLoading = false;
        pageHasMore = hasMore;
        adapter.add(data);
    }

    @Override
    public void showDownloadProgress(int position, String stickerId, int progress) {
        adapter.setProgress(stickerId, progress);
    }

    @Override
    public void showDownloadInfo(int position, String stickerId, DownloadInfo downloadInfo) {
        adapter.setProgress(stickerId, -1);
        Toast.makeText(getContext(), R.string.sticker_download_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDownloadResult(int position, String stickerId, String localUrl) {
        adapter.setProgress(stickerId, -1);
    }

    @Override
    public void showPreview(Bitmap bitmap) {
        if (bitmap != null) {
            stickerView.setImageBitmap(bitmap);
        }
    }

    /** Places a downloaded sticker, fitted into a third of the picture, at its centre. */
    @Override
    public void showStickerPreview(StickerInfo info, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        placed.put(info.getStickerId(), info);
        StickerTag tag = new StickerTag();
        tag.type = 2;
        tag.id = info.getStickerId();
        tag.filePath = info.getFilePath();
        stickerView.addSticker(new ImageSticker(getContext(), tag, bitmap), 1, 0f);
    }

    @Override
    public void showRequestError(NetworkResult result, Integer errCode) {
        loadingView.setVisibility(View.GONE);
        if (pageLoading && result != NetworkResult.USAGE_LIMIT_REACHED) {
            page--;
        }
        pageLoading = false;
        int message;
        switch (result) {
            case NO_NETWORK:
                message = R.string.no_network;
                break;
            case USAGE_LIMIT_REACHED:
                message = R.string.sticker_limit_reached;
                break;
            default:
                message = R.string.sticker_load_failed;
                break;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** The picture was saved for the screen that asked for it: hands the path back. */
    @Override
    public void showMessage(String message) {
        Activity activity = requireActivity();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("path", message));
        activity.finish();
    }

    /** The picture was saved: goes on to the done page. */
    @Override
    public void showSaveResult(String imagePath, String pageName) {
        StickerManager.INSTANCE.getCallback().shareImage(requireActivity(), imagePath, pageName);
        requireActivity().finish();
    }

    /** Whether the page is still there to show results. */
    @Override
    public boolean isLoading() {
        return isAdded() && !requireActivity().isFinishing();
    }

    /** Whether the canvas can take a sticker. */
    @Override
    public boolean hasMore() {
        return stickerView != null;
    }

    /** The largest side a background is shown at: the screen's longer side. */
    @Override
    public int getPageIndex() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /** Where a picture saved for a result goes. */
    @Override
    public String getFromSource() {
        return requireContext().getFilesDir().getAbsolutePath();
    }

    /** Deletes from the canvas release the sticker's place in the count. */
    private final class CanvasListener implements StickerView.OnStickerOperationListener {
        @Override
        public void onStickerDeleted(@NonNull StickerItem sticker) {
            if (sticker instanceof ImageSticker && ((ImageSticker) sticker).getStickerTag() != null) {
                presenter.onCategorySelected(((ImageSticker) sticker).getStickerTag().id);
            }
        }

        @Override
        public void onStickerAdded(@NonNull StickerItem sticker) {
        }

        @Override
        public void onStickerClicked(@NonNull StickerItem sticker) {
        }

        @Override
        public void onStickerDragFinished(@NonNull StickerItem sticker) {
        }

        @Override
        public void onStickerZoomFinished(@NonNull StickerItem sticker) {
        }

        @Override
        public void onStickerFlipped(@NonNull StickerItem sticker) {
        }

        @Override
        public void onStickerDoubleTapped(@NonNull StickerItem sticker) {
        }

        /** A copy is the same sticker applied once more, within the page's count. */
        @Override
        public void onStickerCopied(@NonNull StickerItem sticker) {
            if (sticker instanceof ImageSticker && ((ImageSticker) sticker).getStickerTag() != null) {
                StickerInfo info = placed.get(((ImageSticker) sticker).getStickerTag().id);
                if (info != null) {
                    presenter.downloadSticker("", info);
                }
            }
        }

        @Override
        public void onStickerEditClicked(@NonNull StickerItem sticker) {
        }

        @Override
        public void onStickerChanged() {
        }

        @Override
        public void onBlankClicked() {
        }
    }

    /** The grid of one category's stickers: a thumbnail each, dimmed while it downloads. */
    private final class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.Holder> {
        private final List<StickerInfo> stickers = new ArrayList<>();
        private final Map<String, Integer> progress = new HashMap<>();

        void clear() {
            stickers.clear();
            progress.clear();
            notifyDataSetChanged();
        }

        void add(List<StickerInfo> page) {
            stickers.addAll(page);
            notifyDataSetChanged();
        }

        /** -1 ends the download's progress. */
        void setProgress(String stickerId, int value) {
            if (value < 0) {
                progress.remove(stickerId);
            } else {
                progress.put(stickerId, value);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final StickerInfo info = stickers.get(position);
            Glide.with(holder.itemView.getContext()).load(info.getThumbnailUrl()).into(holder.thumbnail);
            Integer value = progress.get(info.getStickerId());
            holder.progress.setVisibility(value != null ? View.VISIBLE : View.GONE);
            holder.progress.setText(value != null ? value + "%" : "");
            holder.itemView.setOnClickListener(v -> {
                String categoryName = category != null ? category.getClassifyName() : "";
                if (info.isLocal()) {
                    presenter.downloadSticker(categoryName, info);
                } else {
                    presenter.applySticker(requireActivity(), holder.getAdapterPosition(), categoryName, info);
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        final class Holder extends RecyclerView.ViewHolder {
            final ImageView thumbnail;
            final TextView progress;

            Holder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.sticker_item_thumbnail);
                progress = itemView.findViewById(R.id.sticker_item_progress);
            }
        }
    }
}
