package brimeren;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.R;

/**
 * A guide bubble pointing at a target view. It is laid over the target's window (added to the
 * target's root view), so it needs no window of its own: show() puts it on, dismiss() takes it off.
 * The bubble sits above the target (Gravity.TOP), below it (Gravity.BOTTOM) or, for any other
 * gravity, over the target's top edge; offsetY then moves it. An arrow joins bubble and target,
 * and an optional dim overlay covers the window except the target.
 */
@SuppressLint("ViewConstructor")
public class GuideView extends FrameLayout {

    public interface OnGuideClickListener {
        void onGuideClick(GuideView guide);
    }

    public interface OnDismissListener {
        void onDismiss(GuideView guide);
    }

    private static final long AUTO_DISMISS_DELAY = 3000;

    private final Builder options;
    private final View bubble;
    private final Rect targetRect = new Rect();
    private final Path arrowPath = new Path();
    private final Path overlayPath = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private boolean showing;

    private GuideView(Context context, Builder options) {
        super(context);
        this.options = options;
        setWillNotDraw(false);

        View content = LayoutInflater.from(context).inflate(options.layoutRes, this, false);
        TextView textView = content.findViewById(options.textViewId);
        if (textView != null) {
            if (options.text != null) {
                textView.setText(options.text);
            }
            if (options.textColor != null) {
                textView.setTextColor(options.textColor);
            }
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(options.bubbleColor);
        background.setCornerRadius(options.cornerRadius);
        content.setBackground(background);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GuideView.this.options.clickListener != null) {
                    GuideView.this.options.clickListener.onGuideClick(GuideView.this);
                }
                if (GuideView.this.options.dismissOnTouchInside) {
                    dismiss();
                }
            }
        });
        bubble = content;
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setFocusableInTouchMode(options.cancelable);
    }

    /**
     * Does nothing while showing, or when the target is not inside a view hierarchy.
     */
    public void show() {
        if (showing || options.targetView == null) {
            return;
        }
        View root = options.targetView.getRootView();
        if (!(root instanceof ViewGroup)) {
            return;
        }
        if (getParent() == null) {
            ((ViewGroup) root).addView(this,
                    new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showing = true;
        if (options.animated) {
            bubble.setAlpha(0f);
            bubble.animate().alpha(1f).setDuration(200).start();
        }
        if (options.autoDismiss) {
            postDelayed(dismissRunnable, AUTO_DISMISS_DELAY);
        }
        if (options.cancelable) {
            requestFocus();
        }
    }

    /**
     * The guide counts as dismissed at once; it leaves the window on the next frame, so it can be
     * dismissed from inside its own touch handling.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        removeCallbacks(dismissRunnable);
        final ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).post(new Runnable() {
                @Override
                public void run() {
                    if (!showing) {
                        ((ViewGroup) parent).removeView(GuideView.this);
                    }
                }
            });
        }
        if (options.dismissListener != null) {
            options.dismissListener.onDismiss(this);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int maxWidth = Math.max(0, width - 2 * options.margin);
        bubble.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int[] target = new int[2];
        int[] own = new int[2];
        options.targetView.getLocationInWindow(target);
        getLocationInWindow(own);
        targetRect.set(target[0] - own[0], target[1] - own[1],
                target[0] - own[0] + options.targetView.getWidth(),
                target[1] - own[1] + options.targetView.getHeight());

        int width = bubble.getMeasuredWidth();
        int height = bubble.getMeasuredHeight();
        int arrow = hasArrow() ? (int) options.arrowSize : 0;
        int y;
        if (options.gravity == Gravity.TOP) {
            y = targetRect.top - arrow - height;
        } else if (options.gravity == Gravity.BOTTOM) {
            y = targetRect.bottom + arrow;
        } else {
            y = targetRect.top;
        }
        y += (int) options.offsetY;

        // Arrow position 0 centres the bubble on the target; 1 and 2 put the arrow near the
        // bubble's start or end, so the bubble reaches to the other side.
        int inset = (int) (options.cornerRadius + 2 * options.arrowSize);
        int x;
        if (options.arrowPosition == 1) {
            x = targetRect.centerX() - inset;
        } else if (options.arrowPosition == 2) {
            x = targetRect.centerX() - width + inset;
        } else {
            x = targetRect.centerX() - width / 2;
        }
        x = Math.max(options.margin, Math.min(x, getWidth() - options.margin - width));
        bubble.layout(x, y, x + width, y + height);
        buildPaths();
    }

    private boolean hasArrow() {
        return options.showArrow
                && (options.gravity == Gravity.TOP || options.gravity == Gravity.BOTTOM);
    }

    private void buildPaths() {
        overlayPath.reset();
        overlayPath.setFillType(Path.FillType.EVEN_ODD);
        overlayPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        overlayPath.addRect(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom,
                Path.Direction.CW);

        arrowPath.reset();
        if (!hasArrow()) {
            return;
        }
        float size = options.arrowSize;
        float low = bubble.getLeft() + options.cornerRadius + size;
        float high = bubble.getRight() - options.cornerRadius - size;
        float x = low > high ? bubble.getLeft() + bubble.getWidth() / 2f
                : Math.max(low, Math.min(targetRect.centerX(), high));
        // The base lies on the bubble's edge that faces the target, the tip points at the target.
        float base = options.gravity == Gravity.TOP ? bubble.getBottom() : bubble.getTop();
        float tip = options.gravity == Gravity.TOP ? base + size : base - size;
        arrowPath.moveTo(x - size, base);
        arrowPath.lineTo(x + size, base);
        arrowPath.lineTo(x, tip);
        arrowPath.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (options.showOverlay) {
            paint.setColor(Color.argb((int) (options.overlayAlpha * 255), 0, 0, 0));
            canvas.drawPath(overlayPath, paint);
        }
        if (!arrowPath.isEmpty()) {
            paint.setColor(options.arrowColor != null ? options.arrowColor : options.bubbleColor);
            canvas.drawPath(arrowPath, paint);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Reached only by touches outside the bubble. A modal guide keeps them from the views below.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && options.dismissOnTouchOutside) {
            dismiss();
        }
        return options.modal;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (options.cancelable && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public static class Builder {
        private final Context context;
        private View targetView;
        private int gravity = Gravity.TOP;
        private float offsetY;
        private int margin;
        private int bubbleColor = 0xE6212121;
        private Integer arrowColor;
        private Integer textColor;
        private float overlayAlpha = 0.6f;
        private boolean showOverlay;
        private float cornerRadius;
        private float arrowSize;
        private int arrowPosition;
        private boolean showArrow = true;
        private int layoutRes = R.layout.layout_guide_view;
        private int textViewId = R.id.tv_title;
        private CharSequence text;
        private boolean animated;
        private boolean dismissOnTouchOutside;
        private boolean dismissOnTouchInside;
        private boolean modal = true;
        private boolean cancelable;
        private boolean autoDismiss;
        private OnGuideClickListener clickListener;
        private OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
            float density = context.getResources().getDisplayMetrics().density;
            margin = (int) (8 * density);
            cornerRadius = 8 * density;
            arrowSize = 6 * density;
        }

        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        /** Gravity.TOP, Gravity.BOTTOM, or anything else for the target's top edge. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setOffsetY(float offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        /** The least distance between the bubble and the window's sides. */
        public Builder setMarginRes(int dimenRes) {
            this.margin = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setBubbleColor(int color) {
            this.bubbleColor = color;
            return this;
        }

        /** Defaults to the bubble colour. */
        public Builder setArrowColor(int color) {
            this.arrowColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        /** The overlay's darkness, 0 to 1. */
        public Builder setAlpha(float alpha) {
            this.overlayAlpha = alpha;
            return this;
        }

        public Builder setShowOverlay(boolean showOverlay) {
            this.showOverlay = showOverlay;
            return this;
        }

        public Builder setCornerRadius(float radiusPx) {
            this.cornerRadius = radiusPx;
            return this;
        }

        public Builder setArrowSize(float sizePx) {
            this.arrowSize = sizePx;
            return this;
        }

        /** 0 centre, 1 near the bubble's start, 2 near its end. */
        public Builder setArrowPosition(int position) {
            this.arrowPosition = position;
            return this;
        }

        public Builder setShowArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        /** A layout whose text view has the default id R.id.tv_title. */
        public Builder setLayout(int layoutRes) {
            return setLayout(layoutRes, R.id.tv_title);
        }

        public Builder setLayout(int layoutRes, int textViewId) {
            this.layoutRes = layoutRes;
            this.textViewId = textViewId;
            return this;
        }

        public Builder setText(int textRes) {
            return setText(context.getText(textRes));
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        /** Fades the bubble in. */
        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder setDismissOnTouchOutside(boolean dismiss) {
            this.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder setDismissOnTouchInside(boolean dismiss) {
            this.dismissOnTouchInside = dismiss;
            return this;
        }

        /** A modal guide (the default) keeps touches outside the bubble from the views below. */
        public Builder setModal(boolean modal) {
            this.modal = modal;
            return this;
        }

        /** The back key dismisses a cancelable guide. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Dismisses the guide three seconds after it is shown. */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setListener(OnGuideClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Inflates with the target's context where there is one, since the builder may hold the
         * application context.
         */
        public GuideView build() {
            return new GuideView(targetView != null ? targetView.getContext() : context, this);
        }
    }
}
