/*
 * Panel that shows either a loading spinner or an error layout, both inflated from a layout.
 * showLoading toggles the spinner and always hides the error layout. showLoadResult hides the
 * error layout on success; on failure it hides the spinner and shows the error layout, with an
 * icon and message chosen by the ResponseCode. Every child access is null-checked, so a missing id
 * in the layout is skipped rather than failing.
 */
package com.fennomex.camera.lite.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennomex.camera.lite.store.R;

import brimeren.ResponseCode;

public final class SolidStoreLoadErrorView extends FrameLayout {
    private Context context;
    private ImageView iconView;
    private ProgressBar progressBar;
    private TextView messageView;
    private TextView retryView;
    private View errorLayout;
    public SolidStoreLoadErrorView(Context context) {
        this(context, null);
    }

    public SolidStoreLoadErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SolidStoreLoadErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.solid_store_load_page, this);
        iconView = this.findViewById(R.id.store_load_icon);
        progressBar = this.findViewById(R.id.m_progressBar);
        messageView = this.findViewById(R.id.store_failed_page_tv);
        retryView = this.findViewById(R.id.store_load_failed_retry);
        errorLayout = this.findViewById(R.id.rl_error);
    }

    public final void showLoading(boolean isShow) {
        if (isShow) {
            if (this.progressBar != null) {
                this.progressBar.setVisibility(VISIBLE);
            }
        } else if (this.progressBar != null) {
            this.progressBar.setVisibility(GONE);
        }

        // The error layout is hidden whether the spinner is being shown or hidden.
        if (this.errorLayout != null) {
            this.errorLayout.setVisibility(GONE);
        }
    }

    public final void showLoadResult(boolean isLoadFailed, ResponseCode load) {
        // On success only the error layout is hidden; the spinner keeps its current visibility, so
        // the caller must also call showLoading(false).
        if (!isLoadFailed) {
            if (this.errorLayout != null) {
                this.errorLayout.setVisibility(GONE);
            }
        } else {
            if (this.progressBar != null) {
                this.progressBar.setVisibility(GONE);
            }

            if (this.errorLayout != null) {
                this.errorLayout.setVisibility(View.VISIBLE);
            }

            // No-network and empty-data codes get their own icon and message and return early. Any
            // other code, or a null code, falls through to the generic failure below.
            if (load != null) {
                switch (load) {
                    case CODE_NO_NETWORK:
                        if (this.iconView != null) {
                            this.iconView.setImageResource(R.drawable.ic_store_no_net);
                        }

                        if (this.messageView != null) {
                            Context context = this.getContext();
                            this.messageView.setText(context.getResources().getString(R.string.no_network));
                        }

                        return;
                    case CODE_DATA_NULL:
                        if (this.iconView != null) {
                            this.iconView.setImageResource(R.drawable.ic_store_data_null);
                        }

                        if (this.messageView != null) {
                            Context context = this.getContext();
                            this.messageView.setText((CharSequence) context.getResources().getString(R.string.community_no_data));
                        }

                        return;
                }
            }

            // This generic failure icon and message covers every code not handled in the switch,
            // as well as a null code.
            if (this.iconView != null) {
                this.iconView.setImageResource(R.drawable.ic_store_data_fail);
            }
            if (this.messageView != null) {
                Context context = this.getContext();
                this.messageView.setText((CharSequence) context.getResources().getString(R.string.store_load_failed));
            }
        }
    }
}
