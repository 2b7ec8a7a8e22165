package com.fennomex.camera.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens: {@link #onPrepare()} runs before the content is set, the layout of
 * {@link #getLayoutId()} becomes the content view and is bound with ButterKnife, and an immersive
 * screen draws under a transparent status bar.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private Unbinder unbinder;

    /** The content layout; 0 when the subclass sets its content itself. */
    public int getLayoutId() {
        return 0;
    }

    /** Runs in onCreate before the content view is set. */
    public void onPrepare() {
    }

    /** Whether the content is laid out under a transparent status bar. */
    protected boolean isImmersiveEnabled() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** Whether the navigation bar is transparent over the content. */
    protected boolean isTransparentNavigation() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrepare();
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            unbinder = ButterKnife.bind(this);
        }
        updateSystemBars();
    }

    /** Applies the status and navigation bar style again, e.g. after a dialog changed it. */
    public void updateSystemBars() {
        if (!isImmersiveEnabled() || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (isTransparentNavigation()) {
            window.setNavigationBarColor(0);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
