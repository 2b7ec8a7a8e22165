/*
 * Runs a blend editor that overlays the source photo as a single sticker on a background inside a
 * PhotoEditView preview. The background is either a bundled asset picked in the list or a bitmap
 * supplied through setBgBitmap. Two seek bars set the sticker's size relative to the source height
 * and its opacity, and each change rebuilds the scaled sticker bitmap. setBitmap must come first,
 * because list selection and the seek bars do nothing without the source photo. Saving flattens
 * the preview onto the background and hands the result to the OperateListener, which also receives
 * close and photo-picker requests.
 */
package com.fennomex.camera.lite.blend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.TintUtils;

import brimeren.BitmapUtils;
import brimeren.PhotoEditView;
import brimeren.StickerFactory;
import brimeren.StickerItem;

import java.io.IOException;

public class BlendView extends FrameLayout implements BlendAdapter.ItemSelectListener {
    @BindView(R.id.rlShowView)
    RelativeLayout rlShowView;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.tvNameAlpha)
    TextView tvNameAlpha;
    @BindView(R.id.seekBarAlpha)
    SeekBar seekBarAlpha;
    @BindView(R.id.llAdjust)
    LinearLayout llAdjust;
    @BindView(R.id.rvShowBgView)
    RecyclerView rvShowBgView;
    @BindView(R.id.llShowBg)
    LinearLayout llShowBg;
    @BindView(R.id.close_btn)
    ImageView closeBtn;
    @BindView(R.id.save_btn)
    ImageView saveBtn;
    @BindView(R.id.imgBlend)
    ImageView imgBlend;
    @BindView(R.id.imgAdjust)
    ImageView imgAdjust;
    private BlendAdapter adapter;
    private PhotoEditView blendPreview;
    private Bitmap sourceBitmap;
    private Bitmap bgBitmap;
    private OperateListener operateListener;
    /**
     * Seek bar positions, cached so the sticker can be rebuilt from either bar and when a
     * background is chosen; 50 and 80 are also the values setBitmap restores.
     */
    private int blendProgress = 50;
    private int alphaProgress = 80;

    public BlendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BlendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setiOperateListener(OperateListener iOperateListener) {
        this.operateListener = iOperateListener;
    }

    @OnClick(R.id.save_btn)
    public void saveClick() {
        // Save and close are both gated by ClickFilter in addition to the binding's own
        // debouncing.
        if(ClickFilter.isClickAllowed() == false){
            return;
        }
        if (operateListener != null) {
            // The result is whatever getResultBitmap returns, which is null when the preview has
            // no background.
            operateListener.onResult(getResultBitmap());
        }
    }

    @OnClick(R.id.close_btn)
    public void closeClick() {
        if(ClickFilter.isClickAllowed() == false){
            return;
        }
        if (operateListener != null) {
            operateListener.onClose();
        }
    }

    @OnClick(R.id.imgBlend)
    public void blendClick() {
        llAdjust.setVisibility(GONE);
        llShowBg.setVisibility(VISIBLE);
        imgBlend.setImageDrawable(TintUtils.getTintedDrawable(getContext(), R.drawable.icon_blend, ContextCompat.getColor(getContext(), R.color.collage_background_FFE130)));
        imgAdjust.setImageDrawable(TintUtils.getTintedDrawable(getContext(), R.drawable.edit_icon_adjust, ContextCompat.getColor(getContext(), R.color.white)));
        // Re-anchors the preview above whichever bottom panel is now visible; addRule replaces the
        // previous ABOVE anchor, so switching tabs back and forth keeps a single anchor.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlShowView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.llShowBg);
        rlShowView.setLayoutParams(layoutParams);
    }

    @OnClick(R.id.imgAdjust)
    public void adjustClick() {
        llAdjust.setVisibility(VISIBLE);
        llShowBg.setVisibility(GONE);
        imgBlend.setImageDrawable(TintUtils.getTintedDrawable(getContext(), R.drawable.icon_blend, ContextCompat.getColor(getContext(), R.color.white)));
        imgAdjust.setImageDrawable(TintUtils.getTintedDrawable(getContext(), R.drawable.edit_icon_adjust, ContextCompat.getColor(getContext(), R.color.collage_background_FFE130)));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlShowView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.llAdjust);
        rlShowView.setLayoutParams(layoutParams);
    }

    @OnClick(R.id.imgSelectPhoto)
    public void selectPhotoBg() {
        if (operateListener != null) {
            operateListener.onSelectBackground();
        }
    }

    private void initView() {
        ButterKnife.bind(this, inflate(getContext(), R.layout.layout_blend_view, this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter owns the four default asset entries and reports taps back to this view.
        adapter = new BlendAdapter(getContext(), BlendAdapter.createDefaultItems(), this);
        rvShowBgView.setLayoutManager(layoutManager);
        rvShowBgView.setAdapter(adapter);
        initSeekBars();
        // The preview is created in code and added to the display area, so it is not part of the
        // bound layout.
        blendPreview = new PhotoEditView(getContext());
        rlShowView.addView(blendPreview);
        imgBlend.setImageDrawable(TintUtils.getTintedDrawable(getContext(), R.drawable.icon_blend, ContextCompat.getColor(getContext(), R.color.collage_background_FFE130)));
    }

    private void initSeekBars() {
        seekBar.setProgress(blendProgress);
        seekBarAlpha.setProgress(alphaProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                blendProgress = i;
                if (sourceBitmap == null) {
                    return;
                }
                // Sticker size is (progress + 20) / 150 of the source height, passed to
                // BitmapUtils.scaleBitmap; at the default 50 with a 1200 px tall source this gives
                // 70 / 150 × 1200 = 560.
                Bitmap bitmap = BitmapUtils.scaleBitmap(sourceBitmap, (blendProgress + 20) / 150f * sourceBitmap.getHeight());
                // Only an existing sticker is updated; before a background is chosen there is
                // none, and the bar only records its value.
                StickerItem item = blendPreview.getItem();
                if (item != null) {
                    // Opacity maps progress to 0–255 as progress / 100 × 255, so 80 gives 204.
                    item.setAlpha((int) (alphaProgress / 100f * 255));
                    item.setBitmap(bitmap);
                    blendPreview.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                alphaProgress = i;
                if (sourceBitmap == null) {
                    return;
                }
                // Repeats the size calculation so the sticker keeps its current size while its
                // opacity changes; unlike the size bar, this bar redraws the preview even without
                // a sticker.
                Bitmap bitmap = BitmapUtils.scaleBitmap(sourceBitmap, (blendProgress + 20) / 150f * sourceBitmap.getHeight());
                StickerItem item = blendPreview.getItem();
                if (item != null) {
                    item.setAlpha((int) (alphaProgress / 100f * 255));
                    item.setBitmap(bitmap);

                }
                blendPreview.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        // Order matters: the source is stored before selectItem(0) so that onItemSelected, which
        // needs it, applies the first asset as background. The seek bars are then reset to 50 and
        // 80, which also runs their listeners when a value changes.
        blendPreview.clearItems();
        adapter.selectItem(0);
        seekBar.setProgress(50);
        seekBarAlpha.setProgress(80);
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        // Clears every list selection because the supplied bitmap replaces any asset background;
        // setSelect(null) then uses bgBitmap.
        adapter.updateSelection(-1);
        setSelect(null);
    }

    public Bitmap getResultBitmap() {
        // Flattens the preview by drawing its content onto the background bitmap, which is copied
        // first if it is not ARGB_8888. Narrow results are upscaled to 1024 px wide, keeping their
        // aspect: 800 × 600 becomes 1024 × (600 / 800 × 1024 + 0.5) = 1024 × 768. A null or
        // recycled background is returned unchanged.
        Bitmap resultBitmap = blendPreview.getBgBmp();
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            if (resultBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                resultBitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            Canvas canvas = new Canvas(resultBitmap);
            blendPreview.drawContent(canvas);
            int maxSize = 1024;
            if (resultBitmap.getWidth() < maxSize) {
                int w, h;
                w = maxSize;
                h = (int) ((float) resultBitmap.getHeight() / resultBitmap.getWidth() * w + 0.5f);
                resultBitmap = Bitmap.createScaledBitmap(resultBitmap, w, h, true);
            }
            return resultBitmap;
        }
        return resultBitmap;
    }

    @Override
    public void onItemSelected(final BlendItem blendItem) {

        // Taps made before a source photo is set are ignored.
        if (blendItem != null && sourceBitmap != null) {
            setSelect(blendItem);
        }
    }

    private void setSelect(final BlendItem blendItem) {
        // Asset backgrounds are decoded mutable, in ARGB_8888, and subsampled with inSampleSize 3
        // so fewer pixels are decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;
        options.inSampleSize = 3;
        Bitmap crop;
        if (blendItem == null) {
            crop = bgBitmap;
        } else if (blendItem.fromAsset) {
            Bitmap tmpBg = null;
            try {
                // A failed asset open leaves crop null, and the method then returns without
                // changing the preview.
                tmpBg = BitmapFactory.decodeStream(getContext().getAssets().open(blendItem.assetPath), null, options);
            } catch (IOException e) {
            }
            crop = tmpBg;
        } else {
            crop = null;
        }

        if (crop == null) {
            return;
        }
        final Bitmap decoded = crop;
        // The preview update is posted to the preview's message queue so it runs on the UI thread
        // after the current work; decoded is a final copy that the runnable can capture.
        blendPreview.post(new Runnable() {
            @Override
            public void run() {
                blendPreview.setBgBitmap(decoded);
                StickerFactory factory = new StickerFactory(getContext());
                // Requires sourceBitmap to be set; the sticker bitmap uses the same size formula
                // as the size bar.
                Bitmap bitmap = BitmapUtils.scaleBitmap(sourceBitmap, (blendProgress + 20) / 150f * sourceBitmap.getHeight());
                // Initial sticker scale is 4 over an asset background and 8 over a supplied
                // bitmap; for a supplied bitmap the existing stickers are cleared so a fresh one
                // is created.
                float scale = 4;
                if (blendItem == null) {
                    blendPreview.clearItems();
                    scale = 8;
                }
                // Switching from a supplied background back to an asset drops the sticker and
                // forgets bgBitmap, so later asset choices reuse the new sticker.
                if (blendItem != null && bgBitmap != null) {
                    blendPreview.clearItems();
                    bgBitmap = null;
                }
                 StickerItem item = blendPreview.getItem();
                 if (item == null) {
                     // A new sticker is placed at the background's centre, for example (540, 360)
                     // on a 1080 × 720 decode; an existing sticker keeps its position and only
                     // gets a new opacity and bitmap.
                     item = factory.createItem(bitmap, blendPreview, 1, decoded.getWidth() / 2, decoded.getHeight() / 2);
                     item.setAlpha((int) (alphaProgress / 100f * 255));
                     item.setScale(scale);
                     blendPreview.addItem(item);
                 } else {
                     item.setAlpha((int) (alphaProgress / 100f * 255));
                     item.setBitmap(bitmap);
                     blendPreview.invalidate();
                 }
            }
        });

    }
}
