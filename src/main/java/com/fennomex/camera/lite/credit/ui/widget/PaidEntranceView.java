/*
 * A clickable subscription entrance whose look comes from the pev_style XML attribute and whose
 * title depends on the member level. The constructor inflates paid_entrance_layout, maps the
 * attribute to a PaidEntranceStyle, recycles the TypedArray, applies background and colours for
 * that style, and finally sets the title. Children are looked up through getCachedView, which
 * caches each result by id.
 */
package com.fennomex.camera.lite.credit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.SimpleColorFilter;
import com.fennomex.camera.lite.credit.R;
import com.fennomex.camera.lite.credit.member.MemberInfo;

import kotlin.jvm.internal.Intrinsics;
import brimeren.ResourceUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class PaidEntranceView extends FrameLayout {
    private HashMap viewCache;

    /**
     * Kotlin-style default arguments: mask bit 2 nulls attrs and bit 4 zeroes defStyleAttr; the
     * one-argument constructor passes 6 to apply both.
     */
    public PaidEntranceView(Context context, AttributeSet attrs,
                            int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs,
                (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public PaidEntranceView(Context context) {
        this(context, null, 0, 6, null);
    }

    /**
     * Called only from the constructor, so the title reflects the member level at construction
     * time.
     */
    private final void updateTitle() {
        int level = MemberInfo.Companion.getInstance().getLevel();
        TextView titleView = (TextView) this.getCachedView(R.id.title_tv);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "title_tv");
        CharSequence title;
        // Level 1, level 2 and level 3 each get their own string; any other level, such as 0 or 4,
        // falls back to the same try_premium text as level 1.
        switch (level) {
            case 1:
                title = (CharSequence) ResourceUtils.getString(R.string.try_premium);
                break;
            case 2:
                title = (CharSequence) ResourceUtils.getString(R.string.subscribe_now);
                break;
            case 3:
                title = (CharSequence) ResourceUtils.getString(R.string.become_member);
                break;
            default:
                title = (CharSequence) ResourceUtils.getString(R.string.try_premium);
        }

        titleView.setText(title);
    }

    public PaidEntranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    // Looks up a child view by id, caching the result.
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public PaidEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        FrameLayout.inflate(context, R.layout.paid_entrance_layout, (ViewGroup) this);
        TypedArray typedArray = null;
        PaidEntranceView.PaidEntranceStyle style;
        try {
            // With a null attrs, as from the one-argument constructor, the lookup below returns
            // its default.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.PaidEntranceView);

            // A missing attribute yields 0, which maps to TRANSLUCENT below.
            int styleIndex = typedArray.getInt(R.styleable.PaidEntranceView_pev_style, 0);

            switch (styleIndex) {
                case 0:
                    style = PaidEntranceView.PaidEntranceStyle.TRANSLUCENT;
                    break;
                case 1:
                    style = PaidEntranceView.PaidEntranceStyle.OPAQUE;
                    break;
                case 2:
                    style = PaidEntranceView.PaidEntranceStyle.PURPLE;
                    break;
                case 3:
                    style = PaidEntranceView.PaidEntranceStyle.PURPLE_CIRCLE;
                    break;
                default:
                    // Indexes outside 0..3 also give TRANSLUCENT, so an unknown value never leaves
                    // style unset.
                    style = PaidEntranceView.PaidEntranceStyle.TRANSLUCENT;
            }
        } catch (Throwable e) {
            // On failure the array is recycled here and the error rethrown, so the recycle after
            // the try runs only on success and the array is never recycled twice.
            if (typedArray != null) {
                typedArray.recycle();
            }
            throw e;
        }

        typedArray.recycle();
        // The two purple styles also restyle the text and arrow; the other two change only the
        // background.
        switch (style) {
            case TRANSLUCENT:
                this.setBackground(ResourceUtils.getDrawable(R.drawable.paid_entrance_transparent_background));
                break;
            case OPAQUE:

                this.setBackground(ResourceUtils.getDrawable(R.drawable.paid_entrance_opaque_background));
                break;
            // -1 is opaque white as an ARGB int, so title and subtitle turn white on the purple
            // background.
            case PURPLE:
                ((TextView) this.getCachedView(R.id.title_tv)).setTextColor(-1);
                ((TextView) this.getCachedView(R.id.subtitle_tv)).setTextColor(-1);
                TextView subtitleView = (TextView) this.getCachedView(R.id.subtitle_tv);
                Intrinsics.checkExpressionValueIsNotNull(subtitleView, "subtitle_tv");
                // Half opacity keeps the white subtitle visually below the title.
                subtitleView.setAlpha(0.5F);
                ImageView arrowView = (ImageView) this.getCachedView(R.id.arrow_view);
                Intrinsics.checkExpressionValueIsNotNull(arrowView, "arrow_view");
                // The filter paints the arrow in the same white as the text.
                arrowView.setColorFilter((ColorFilter) (new SimpleColorFilter(-1)));
                this.setBackground(ResourceUtils.getDrawable(R.drawable.paid_entrance_purple_background));
                break;
            // Same styling as PURPLE except for the circle background drawable.
            case PURPLE_CIRCLE:
                ((TextView) this.getCachedView(R.id.title_tv)).setTextColor(-1);
                ((TextView) this.getCachedView(R.id.subtitle_tv)).setTextColor(-1);
                subtitleView = (TextView) this.getCachedView(R.id.subtitle_tv);
                Intrinsics.checkExpressionValueIsNotNull(subtitleView, "subtitle_tv");
                subtitleView.setAlpha(0.5F);
                arrowView = (ImageView) this.getCachedView(R.id.arrow_view);
                Intrinsics.checkExpressionValueIsNotNull(arrowView, "arrow_view");
                arrowView.setColorFilter((ColorFilter) (new SimpleColorFilter(-1)));
                this.setBackground(ResourceUtils.getDrawable(R.drawable.paid_entrance_purple_circle_background));
        }

        // Runs after styling so the title text is set once the view is fully inflated and styled.
        this.updateTitle();
    }

    /**
     * Order matters: each constant's position matches the pev_style integer mapped in the
     * constructor, from 0 to 3.
     */
    enum PaidEntranceStyle {
        TRANSLUCENT,
        OPAQUE,
        PURPLE,
        PURPLE_CIRCLE
    }
}
