/*
 * Overlay that switches between a spinning progress wheel and an error panel with an icon, a
 * message and a retry button, all inflated from a layout in the constructor. showLoading shows or
 * hides the wheel and hides the error panel in both cases. showErrorType and showErrorMessage hide
 * and stop the wheel, then show the panel with the chosen icon and text. Taps on retry go to this
 * view's onClick, which passes them to the listener set through setRetryClickListener. Every child
 * reference is null-checked, so a layout without one of the ids just skips that step.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennomex.camera.lite.widget.ProgressWheel;
import com.fennomex.camera.widget.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PageLoadErrorView extends FrameLayout implements View.OnClickListener {
    /**
     * Static Companion instance; the nested class has no state or methods beyond its constructors.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private ImageView iconView;
    private TextView messageView;
    private TextView retryView;
    private View errorLayout;
    private ProgressWheel progressWheel;
    /**
     * Set through setRetryClickListener; while it is null, retry taps are ignored.
     */
    private View.OnClickListener retryClickListener;
    private Context context;

    public PageLoadErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this view as root attaches the layout's children directly to it, which is
        // why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_page_load_error, (ViewGroup) this);
        this.iconView = (ImageView) this.findViewById(R.id.load_icon);
        this.progressWheel = (ProgressWheel) this.findViewById(R.id.m_progressBar);
        this.messageView = (TextView) this.findViewById(R.id.failed_page_tv);
        this.retryView = (TextView) this.findViewById((int) R.id.load_failed_retry);
        TextView retry = this.retryView;
        if (retry != null) {
            // The retry button reports to this view rather than to the outside listener, so that
            // listener can be replaced later without registering the button again.
            retry.setOnClickListener(this);
        }
        this.errorLayout = this.findViewById((int) R.id.rl_error);
    }

    public PageLoadErrorView(Context context) {
        this(context, (AttributeSet) null);
    }

    public PageLoadErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * True makes the wheel visible and starts it; false hides it and stops it only if it is
     * spinning. Both branches hide the error panel, so showLoading(false) leaves neither the wheel
     * nor the panel showing.
     */
    public final void showLoading(boolean show) {
        if (show) {
            ProgressWheel progressWheel = this.progressWheel;
            if (progressWheel != null) {
                progressWheel.setVisibility(VISIBLE);
            }

            ProgressWheel wheel = this.progressWheel;
            if (wheel != null) {
                wheel.startSpinning();
            }
        } else {
            ProgressWheel progressWheel = this.progressWheel;
            if (progressWheel != null) {
                progressWheel.setVisibility(GONE);
            }

            ProgressWheel wheel = this.progressWheel;
            if (wheel != null && wheel.isSpinning()) {
                wheel = this.progressWheel;
                if (wheel != null) {
                    wheel.stopSpinning();
                }
            }
        }

        View errorLayout = this.errorLayout;
        if (errorLayout != null) {
            errorLayout.setVisibility(GONE);
        }

    }

    // errorType 1: no network, 2: no data, anything else: loading failed
    public final void showErrorType(boolean show, Integer errorType) {
        // With show false, only the panel is hidden and the wheel keeps whatever state it had.
        if (!show) {
            View errorLayout = this.errorLayout;
            if (errorLayout != null) {
                errorLayout.setVisibility(GONE);
            }

        } else {
            ProgressWheel progressWheel = this.progressWheel;
            if (progressWheel != null) {
                progressWheel.setVisibility(GONE);
            }

            ProgressWheel wheel = this.progressWheel;
            if (wheel != null && wheel.isSpinning()) {
                wheel = this.progressWheel;
                if (wheel != null) {
                    wheel.stopSpinning();
                }
            }

            View errorLayout = this.errorLayout;
            if (errorLayout != null) {
                errorLayout.setVisibility(VISIBLE);
            }

            // A null errorType falls through to the last branch. Only the value 2 touches retry
            // visibility, hiding it; the other branches leave it as the previous call set it.
            if (errorType != null && ((Integer) errorType).intValue() == 1) {
                ImageView errorIcon = this.iconView;
                if (errorIcon != null) {
                    errorIcon.setImageResource(R.drawable.ic_store_no_net);
                }
                TextView message = this.messageView;
                if (message != null) {
                    Context context = this.getContext();
                    message.setText( context.getResources().getString(R.string.no_network));
                }
            } else if (errorType != null && ((Integer) errorType).intValue() == 2) {
                ImageView errorIcon = this.iconView;
                if (errorIcon != null) {
                    errorIcon.setImageResource(R.drawable.ic_store_data_null);
                }

                TextView retry = this.retryView;
                if (retry != null) {
                    retry.setVisibility(GONE);
                }

                TextView message = this.messageView;
                if (message != null) {
                    Context context = this.getContext();
                    message.setText( context.getResources().getString(R.string.community_no_data));
                }

            } else {
                ImageView errorIcon = this.iconView;
                if (errorIcon != null) {
                    errorIcon.setImageResource(R.drawable.ic_store_data_fail);
                }

                TextView message = this.messageView;
                if (message != null) {
                    Context context = this.getContext();
                    message.setText((CharSequence) context.getResources().getString(R.string.store_load_failed));
                }
            }

        }
    }

    /**
     * Looks up the message string by resource id, then delegates to showErrorMessage; an unknown
     * id makes getString throw Resources.NotFoundException.
     */
    public final void showErrorByResId(int iconResId, int msgTextId, boolean hasRetry) {

        Context context = this.getContext();
        String msgText = context.getResources().getString(msgTextId);
        this.showErrorMessage(iconResId ,msgText, hasRetry);
    }

    /**
     * Runs the same wheel-stopping steps as showErrorType. Unlike showErrorType, it sets the retry
     * button's visibility explicitly on every call.
     */
    public final void showErrorMessage(int iconResId, String msgText, boolean hasRetry) {
        ProgressWheel wheel = this.progressWheel;
        if (wheel != null) {
            wheel.setVisibility(GONE);
        }

        wheel = this.progressWheel;
        if (wheel != null && wheel.isSpinning()) {
            wheel = this.progressWheel;
            if (wheel != null) {
                wheel.stopSpinning();
            }
        }

        View errorLayout = this.errorLayout;
        if (errorLayout != null) {
            errorLayout.setVisibility(VISIBLE);
        }

        ImageView errorIcon = this.iconView;
        if (errorIcon != null) {
            errorIcon.setImageResource(iconResId);
        }

        TextView textView = this.messageView;
        if (textView != null) {
            textView.setText((CharSequence) msgText);
        }

        textView = this.retryView;
        if (textView != null) {
            // hasRetry false uses GONE, so the button takes up no space.
            textView.setVisibility(hasRetry ? VISIBLE : GONE);
        }

    }

    /**
     * Passing null clears the listener, after which retry taps are dropped.
     */
    public final void setRetryClickListener( View.OnClickListener clickListener) {
        this.retryClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        View.OnClickListener listener;
        // Only clicks from the retry button are forwarded, and a null view is ignored.
        if (v != null && v.getId() == R.id.load_failed_retry){
            listener = this.retryClickListener;
            if (listener != null) {
                listener.onClick(v);
            }
        }

    }

    /**
     * Has only a private no-argument constructor and a public one that takes a
     * DefaultConstructorMarker, which is used for the static instance above.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
