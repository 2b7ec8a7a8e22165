/*
 * Hosts the sticker screen by placing a StickerFragment that receives the launch intent's extras
 * as its arguments. It also records analytics page enter and exit events, whose page id depends on
 * the is_sticker extra. Companion.createIntent builds the launch intent with the extras this
 * activity reads and hands on to the fragment.
 */
package com.pribetix.camera.sticker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.pribetix.camera.sticker.R;
import com.fennomex.camera.base.BaseActivity;

import brimeren.ActionTracker;
import kotlin.jvm.internal.DefaultConstructorMarker;
import brimeren.AdTriggerConfig;
import kotlin.jvm.internal.Intrinsics;
import brimeren.StickerInfo;

import java.io.Serializable;

public final class StickerActivity extends BaseActivity {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Read from the is_sticker extra in onCreate and reused in onBackPressed so enter and exit
     * events use the same page id.
     */
    private boolean isSticker;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sticker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StickerFragment fragment = new StickerFragment();
        Intent intent = this.getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        Bundle extras = intent.getExtras();
        // The whole extras bundle is forwarded, so every key set by createIntent reaches the
        // fragment.
        fragment.setArguments(extras);
        // commitAllowingStateLoss does not throw if the activity state was already saved; the
        // transaction may then be lost on restore.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.sticker_fragment, (Fragment) fragment, "sticker").commitAllowingStateLoss();
        Intent launchIntent = this.getIntent();
        // Defaults to false when the intent or the extra is absent, which selects page id 38.
        boolean isSticker = false;
        if (launchIntent != null) {
            isSticker = launchIntent.getBooleanExtra("is_sticker", false);
        }

        this.isSticker = isSticker;
        if (this.isSticker) {
            ActionTracker.getInstance((Context) this).onPageEnter(32, false);
        } else {
            ActionTracker.getInstance((Context) this).onPageEnter(38, false);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit event is sent only when the FUNCTION_PAGE_GALLERY trigger is enabled for the
        // page id used on enter.
        if (this.isSticker) {
            if (AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.FUNCTION_PAGE_GALLERY, 32)) {
                ActionTracker.getInstance((Context) this).onPageExit(32);
            }
        } else if (AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.FUNCTION_PAGE_GALLERY, 38)) {
            ActionTracker.getInstance((Context) this).onPageExit(38);
        }

    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * fromSource must be non-null. A null or empty backgroundPath is left out, and a non-null
         * info goes under sticker_info when isSticker is true and under background_info otherwise.
         * For example, createIntent(ctx, "home", true, null, info, false) carries from_source,
         * is_sticker, sticker_info and need_result.
         */
        public final Intent createIntent(Context context, String fromSource, boolean isSticker, String backgroundPath, StickerInfo info, boolean needResult) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
            Intent intent = new Intent(context, StickerActivity.class);
            intent.putExtra("from_source", fromSource);
            intent.putExtra("is_sticker", isSticker);
            if (!TextUtils.isEmpty((CharSequence) backgroundPath)) {
                intent.putExtra("background_path", backgroundPath);
            }

            if (info != null) {
                if (isSticker) {
                    intent.putExtra("sticker_info", (Serializable) info);
                } else {
                    intent.putExtra("background_info", (Serializable) info);
                }
            }

            intent.putExtra("need_result", needResult);
            return intent;
        }

        /**
         * Used only to build the static Companion instance.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
