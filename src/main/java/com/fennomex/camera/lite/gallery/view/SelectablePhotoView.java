/*
 * Shows one gallery thumbnail that the user can tap, long-press or check, and animates its
 * selected look. setData loads the image through Glide and aligns the check box and the scale with
 * the item's selected flag. Taps, long presses and check changes go to a PhotoActionListener set
 * by the owner. There are two separate effects: setImgSelectState scales the image between 1.0 and
 * 1.2, while setSelectState animates a 4 dp padding inset on the inner layout; each animator pair
 * is created on first use and then reused.
 */
package com.fennomex.camera.lite.gallery.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.DisplayUtils;
import com.fennomex.camera.lite.views.SquareImageView;

import brimeren.AlbumItem;
import brimeren.LongClickHost;

public class SelectablePhotoView extends FrameLayout implements View.OnClickListener,
        View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Item currently shown. The click and long-press handlers read it directly, so setData or
     * setPicture must run first.
     */
    private AlbumItem mPicture = null;
    @BindView(R.id.imageThumb)
    SquareImageView imageView;
    @BindView(R.id.tv_red_hint)
    ImageView mRedHintView;
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    @BindView(R.id.selection_overlay)
    View selectionOverlay;
    @BindView(R.id.promotion_ad)
    TextView promotionAdView;

    @BindView(R.id.promotion_desc)
    TextView promotionDesc;

    @BindView(R.id.item_layout)
    FrameLayout itemLayout;

    private PhotoActionListener mListener = null;

    /**
     * Inset in pixels for the selected state, computed once from 4 dp; -1 means it has not been
     * computed yet.
     */
    int mPaddingPx = -1;
    ValueAnimator mShowPaddingAnimator;
    ValueAnimator mHidePaddingAnimator;

    ValueAnimator mScaleUpAnimator;
    ValueAnimator mScaleDownAnimator;
    /**
     * Whether the scale-up effect is applied, so that setData and the handlers only animate when
     * the visual state actually changes.
     */
    private Boolean mSelected = false;

    public SelectablePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the child views after inflation; the check box stays hidden until showCheckBox is
        // called.
        ButterKnife.bind(this);
        checkBox.setVisibility(View.GONE);
        setOnLongClickListener(this);
        setOnClickListener(this);
    }

    /**
     * Animates the inner layout's padding over 200 ms, from 0 up to the inset when selecting and
     * back down to 0 when deselecting.
     */
    public void setSelectState(boolean select) {

        if (mPaddingPx < 0) {
            mPaddingPx = DisplayUtils.dpToPx(getContext(), 4.0f);
        }

        if (mShowPaddingAnimator == null) {
            mShowPaddingAnimator = ValueAnimator.ofInt(0, mPaddingPx);
            mShowPaddingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mShowPaddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int padding = (int) valueAnimator.getAnimatedValue();
                    itemLayout.setPadding(padding, padding, padding, padding);
                }
            });
            mShowPaddingAnimator.setDuration(200);
        }

        if (mHidePaddingAnimator == null) {
            mHidePaddingAnimator = ValueAnimator.ofInt(mPaddingPx, 0);
            mHidePaddingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mHidePaddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int padding = (int) valueAnimator.getAnimatedValue();
                    itemLayout.setPadding(padding, padding, padding, padding);
                }
            });
            mHidePaddingAnimator.setDuration(200);
        }

        if (select) {
            if (mShowPaddingAnimator != null) {
                mShowPaddingAnimator.start();
            }
        } else {
            if (mHidePaddingAnimator != null) {
                mHidePaddingAnimator.start();
            }
        }
    }

    public void setRedHintView(boolean show) {
        if (show) {
            mRedHintView.setVisibility(VISIBLE);
        } else {
            mRedHintView.setVisibility(GONE);
        }
    }

    public void setPictureViewBg(@DrawableRes int resId) {
        imageView.setBackgroundResource(resId);
    }

    public void setData(final AlbumItem picture) {
        mPicture = picture;
        // Detaching the listener first keeps the programmatic setChecked from running
        // onCheckedChanged and reporting a change the user never made.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(picture.isSelected());
        // Animates only when the item's flag differs from the current scale state, so rebinding an
        // item in the same state leaves the scale alone.
        if (mPicture.isSelected()) {
            if (!mSelected) {
                setImgSelectState(true);
            }
        } else {
            if (mSelected) {
                setImgSelectState(false);
            }
        }

        checkBox.setOnCheckedChangeListener(this);
        // The application context keeps the image load from being tied to the hosting activity's
        // lifecycle.
        Glide.with(getContext().getApplicationContext())
                .load(mPicture.getPath())
                .centerCrop()
                .placeholder(R.drawable.image_background)
                .into(imageView);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Brings the scale in line with the item's flag before reporting the new checked value;
        // without a listener nothing happens.
        if (mListener != null) {
            if (mPicture.isSelected()) {
                if (!mSelected) {
                    setImgSelectState(true);
                }
            } else {
                if (mSelected) {
                    setImgSelectState(false);
                }
            }
            mListener.onPhotoCheckedChange(mPicture, checked);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long press is allowed by default. A host activity implementing LongClickHost can refuse
        // it, and a refused press is still consumed.
        boolean longClickPic = true;
        Activity activity = getActivity();
        if (activity instanceof LongClickHost) {
            longClickPic = ((LongClickHost) activity).canLongClick();
        }
        if (longClickPic) {
            if (mListener != null) {
                mListener.onPhotoLongClick(mPicture);
            }
        } else {
            return true;
        }

        // Promotion and take-picture tiles are unchecked, and returning false leaves the press
        // unconsumed. Ordinary photos are checked, which also runs onCheckedChanged, and scaled
        // up.
        if (TextUtils.equals(mPicture.getMimeType(), "launcher_promotion_mime_type")
                || TextUtils.equals(mPicture.getMimeType(), "camera_icon_take_picture")) {
            checkBox.setChecked(false);
            return false;
        } else {
            checkBox.setChecked(true);
            if (!mSelected) {
                setImgSelectState(true);
            }
        }
        // Returning true consumes the gesture so the normal click does not fire on release.
        return true;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears, because the view's context may wrap
     * it; returns null if none is found.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setPicture(AlbumItem picture) {
        mPicture = picture;
    }

    /**
     * Reports the tap, then flips the scale effect based on mSelected alone, not on the item's
     * selected flag.
     */
    @Override
    public void onClick(View view) {
        if (mListener != null) {
            mListener.onPhotoClick(mPicture);
        }
        if (!mSelected) {
            setImgSelectState(true);
        } else {
            setImgSelectState(false);
        }
    }

    public void setListener(PhotoActionListener l) {
        mListener = l;
    }

    public void showCheckBox() {
        checkBox.setVisibility(VISIBLE);
    }

    public void hideCheckBox() {
        checkBox.setVisibility(GONE);
    }

    /**
     * Records the new state first, then plays the matching 200 ms scale animation between 1.0 and
     * 1.2 on both axes.
     */
    public void setImgSelectState(boolean select) {

        mSelected = select;

        if (mScaleUpAnimator == null) {
            mScaleUpAnimator = ValueAnimator.ofFloat(1.0f, 1.2f);
            imageView.getLayoutParams();
            mScaleUpAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mScaleUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float padding = (float) valueAnimator.getAnimatedValue();
                    imageView.setScaleX(padding);
                    imageView.setScaleY(padding);
                }
            });
            mScaleUpAnimator.setDuration(200);
        }

        if (mScaleDownAnimator == null) {
            mScaleDownAnimator = ValueAnimator.ofFloat(1.2f, 1.0f);
            mScaleDownAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mScaleDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float padding = (float) valueAnimator.getAnimatedValue();
                    imageView.setScaleX(padding);
                    imageView.setScaleY(padding);
                }
            });
            mScaleDownAnimator.setDuration(200);
        }

        if (select) {
            if (mScaleUpAnimator != null) {
                mScaleUpAnimator.start();
            }
        } else {
            if (mScaleDownAnimator != null) {
                mScaleDownAnimator.start();
            }
        }

    }


    /**
     * Callbacks the owner implements; a check change carries the item and its new checked value.
     */
    public interface PhotoActionListener {
        public void onPhotoClick(AlbumItem picture);

        public void onPhotoCheckedChange(AlbumItem picture, boolean isChecked);

        public void onPhotoLongClick(AlbumItem picture);
    }
}
