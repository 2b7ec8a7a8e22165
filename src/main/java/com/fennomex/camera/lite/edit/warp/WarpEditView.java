/*
 * Hosts the warp-editing panel: it inflates its layout, binds the child views through ButterKnife,
 * and wires a horizontal list of warp types, the control overlay, the GL preview and a compare
 * button together. setBitmap crops the input to a centered square and gives it to both the adapter
 * and the preview renderer; choosing a list item installs a fresh filter and resets the overlay,
 * whose drags then drive that filter. renderResult redraws the stored square bitmap offscreen with
 * a copy of the current filter's settings, and the save and close buttons report to the
 * PanelListener once ClickFilter allows the click.
 */
package com.fennomex.camera.lite.edit.warp;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.edit.main.PhotoEditStatisUtils;
import com.fennomex.camera.lite.makeup.internal.view.CompareButtonView;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.BaseFilter;
import brimeren.BulgeParams;
import brimeren.BumpFilter;
import brimeren.BitmapFilterRenderer;
import brimeren.HorizontalBulgeFilter;
import brimeren.MagicMirrorFilter;
import brimeren.OffscreenRenderer;
import brimeren.PanelListener;
import brimeren.SwirlFilter;
import brimeren.VerticalBulgeFilter;

public class WarpEditView extends FrameLayout implements WarpAdapter.OnItemSelectListener {
    private PanelListener listener;
    /**
     * Besides the warp items, the adapter keeps the cropped bitmap that renderResult reads back.
     */
    private WarpAdapter thumbnailAdapter;
    @BindView(R.id.showSeekProgress)
    ProgressShowView showSeekProgress;
    @BindView(R.id.circleView)
    WarpControlView circleView;
    @BindView(R.id.btnCompare)
    CompareButtonView btnCompare;
    @BindView(R.id.glView)
    WarpGlSurfaceView glView;
    @BindView(R.id.rvShowPhoto)
    RecyclerView rvShowPhoto;
    @BindView(R.id.close_btn)
    ImageView closeBtn;
    @BindView(R.id.save_btn)
    ImageView saveBtn;

    @OnClick(R.id.save_btn)
    public void saveClick() {
        // Clicks that ClickFilter rejects are dropped before reaching the listener.
        if (!ClickFilter.isClickAllowed()) return;
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @OnClick(R.id.close_btn)
    public void closeClick() {
        if (!ClickFilter.isClickAllowed()) return;
        if (listener != null) {
            listener.onCancel();
        }
    }

    public WarpEditView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public WarpEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WarpEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.layout_warp_view, this);
        // Binding must precede the setup below, which uses the bound fields.
        ButterKnife.bind(this, view);

        //初始化recyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvShowPhoto.setLayoutManager(linearLayoutManager);
        //初始化选择的Adapter
        thumbnailAdapter = new WarpAdapter(getContext(), WarpAdapter.buildItems(getContext()), this);
        // The overlay needs the GL view before any touch, since its drag handling calls the
        // renderer.
        circleView.setGlSurfaceView(glView);
        thumbnailAdapter.selectItem(0);
        initListeners();
    }

    private void initListeners() {
        btnCompare.setListener(new CompareButtonView.OnCompareListener() {
            @Override
            public void onCompareStart() {
                // While compare is held, item selection is disabled, the overlay hidden, and the
                // current filter parked in savedEffect while a plain BaseFilter shows the unwarped
                // image.
                if (thumbnailAdapter != null) {
                    thumbnailAdapter.setEnabled(false);
                }

                circleView.setVisibility(View.GONE);
                savedEffect = glView.getRenderer().getFilter();
                glView.getRenderer().setFilter(new BaseFilter());
                glView.requestRender();
            }

            @Override
            public void onCompareEnd() {
                if (thumbnailAdapter != null) {
                    thumbnailAdapter.setEnabled(true);
                }

                circleView.setVisibility(View.VISIBLE);
                // The null check covers an end without a matching start, when nothing was saved.
                if (savedEffect != null) {
                    glView.getRenderer().setFilter(savedEffect);
                    glView.requestRender();
                }
            }
        });
        // Matches the overlay's default strength of 80.
        circleView.setCurrentProgress(80);
        circleView.setmCallProgress(new WarpControlView.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                // The overlay's rounded strength drives the label above it.
                showSeekProgress.setProgress(progress);
            }
        });
    }

    public void setBitmap(final Bitmap bitmap) {
        // Null or recycled bitmaps are ignored; the rest runs later on the UI thread through
        // glView.post.
        if (bitmap == null || bitmap.isRecycled()) return;
        glView.post(new Runnable() {
            @Override
            public void run() {
                // The adapter and the renderer both receive the cropped square, not the original
                // bitmap.
                Bitmap cropedBitmap = cropToSquare(bitmap);
                thumbnailAdapter.setBitmap(cropedBitmap);
                rvShowPhoto.setAdapter(thumbnailAdapter);
                glView.getRenderer().setImageBitmap(cropedBitmap, false);
                thumbnailAdapter.selectItem(0);
            }
        });
    }

    public void showGlView() {
        if (glView != null) {
            glView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing unless a renderer with a filter exists; otherwise it resets the selection,
     * releases the renderer, destroys its filter and hides the view while keeping its space in the
     * layout.
     */
    public void hideGlView() {
        if (glView == null || glView.getRenderer() == null || glView.getRenderer().getFilter() == null)
            return;
        thumbnailAdapter.selectItem(0);
        glView.getRenderer().release();
        glView.getRenderer().getFilter().destroy();
        glView.setVisibility(View.INVISIBLE);
    }

    /**
     * Takes the centered square whose side is the shorter edge: 4000x3000 gives x offset 500 and a
     * 3000x3000 result; 1000x1500 gives y offset 250 and 1000x1000.
     */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            return Bitmap.createBitmap(bitmap,
                    (bitmap.getWidth() - bitmap.getHeight()) / 2, 0,
                    bitmap.getHeight(), bitmap.getHeight());
        } else if (bitmap.getWidth() < bitmap.getHeight()) {
            return Bitmap.createBitmap(bitmap, 0,
                    (bitmap.getHeight() - bitmap.getWidth()) / 2,
                    bitmap.getWidth(), bitmap.getWidth());
        }
        return null;
    }

    @Override
    public void onItemSelected(WarpAdapter.WarpItem item) {
        // Each selection builds a new filter and resets the overlay; that reset changes only the
        // overlay's own values and the label, not this filter.
        glView.getRenderer().setFilter(WarpAdapter.createFilterForType(item.type));
        circleView.reset();
        glView.requestRender();
    }

    /**
     * Filter held during a compare press so onCompareEnd can restore it.
     */
    BaseFilter savedEffect = null;

    /**
     * Returns null if there is no usable cropped bitmap or the current filter is not one of the
     * five warp types.
     */
    public Bitmap renderResult() {
        if (thumbnailAdapter == null || thumbnailAdapter.getBitmap() == null || thumbnailAdapter.getBitmap().isRecycled())
            return null;
        BaseFilter current = glView.getRenderer().getFilter();
        // Only filters exposing BulgeParams can be copied; anything else yields null.
        if (!(current instanceof BulgeParams)) return null;
        // A copy is rendered, so destroying it below leaves the live preview's filter in place.
        BaseFilter filter = copyEffect((BulgeParams) current);
        if (filter == null) return null;
        BitmapFilterRenderer renderer = new BitmapFilterRenderer(filter);
        renderer.setScaleType(BitmapFilterRenderer.ScaleType.CENTER_CROP);

        // The offscreen target matches the square bitmap, so the output has the crop's size.
        OffscreenRenderer offscreenRenderer = new OffscreenRenderer(
                thumbnailAdapter.getBitmap().getWidth(), thumbnailAdapter.getBitmap().getHeight());
        offscreenRenderer.setRenderer(renderer);

        renderer.setImageBitmap(thumbnailAdapter.getBitmap(), false);
        Bitmap bmp = offscreenRenderer.capture();

        // Filter, renderer and offscreen target are all released before the captured bitmap is
        // returned.
        filter.destroy();
        renderer.release();
        offscreenRenderer.release();
        System.gc();
        return bmp;
    }

    /**
     * Copies strength, center and radius into a new filter of the same type. Swirl takes strength
     * as its angle, and the stretches take it as intensity. Each successful copy records one
     * distortion statistic.
     */
    private BaseFilter copyEffect(BulgeParams effect) {
        // getAngle serves as the common strength value for every type.
        if (effect instanceof BumpFilter) {
            BumpFilter bumpFilter = new BumpFilter();
            bumpFilter.setStrength(effect.getAngle());
            bumpFilter.setCenter(effect.getCenterX(), effect.getCenterY());
            bumpFilter.setRadius(effect.getRadius());
            PhotoEditStatisUtils.getInstance().addDistortion("bump");
            return bumpFilter;
        } else if (effect instanceof SwirlFilter) {
            SwirlFilter swirlFilter = new SwirlFilter();
            swirlFilter.setAngle(effect.getAngle());
            swirlFilter.setCenter(effect.getCenterX(), effect.getCenterY());
            swirlFilter.setRadius(effect.getRadius());
            PhotoEditStatisUtils.getInstance().addDistortion("rotate");
            return swirlFilter;
        } else if (effect instanceof HorizontalBulgeFilter) {
            HorizontalBulgeFilter filter = new HorizontalBulgeFilter();
            filter.setIntensity(effect.getAngle());
            filter.setCenter(effect.getCenterX(), effect.getCenterY());
            filter.setRadius(effect.getRadius());
            PhotoEditStatisUtils.getInstance().addDistortion("stretch");
            return filter;
        } else if (effect instanceof VerticalBulgeFilter) {
            VerticalBulgeFilter filter = new VerticalBulgeFilter();
            filter.setIntensity(effect.getAngle());
            filter.setCenter(effect.getCenterX(), effect.getCenterY());
            filter.setRadius(effect.getRadius());
            PhotoEditStatisUtils.getInstance().addDistortion("longitudinal");
            return filter;
        } else if (effect instanceof MagicMirrorFilter) {
            MagicMirrorFilter filter = new MagicMirrorFilter();
            filter.setStrength(effect.getAngle());
            filter.setCenter(effect.getCenterX(), effect.getCenterY());
            filter.setRadius(effect.getRadius());
            PhotoEditStatisUtils.getInstance().addDistortion("magic_mirror");
            return filter;
        } else {
            // Other BulgeParams types give null, which makes renderResult return null.
            return null;
        }
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }
}
