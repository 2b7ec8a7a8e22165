/*
 * A profile header that shows the account's avatar and nickname, where tapping either one opens
 * the profile center after the click filter allows it. The avatar is loaded with Glide only when
 * its URL is not empty, and child views are looked up once and cached in a map. bindAccount can be
 * called again, as InfoFragment does from onResume, and each call sets the texts and replaces the
 * click listeners.
 */
package com.fennomex.camera.lite.usercenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickFilter;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

import org.ellalor.account.core.model.Account;
import org.ellalor.account.ui.component.widget.CircleImageView;
import org.ellalor.account.ui.view.ProfileNavigator;

public final class UserInfoView extends ConstraintLayout {
    private HashMap viewCache;
    /**
     * A compile-time false, so every debug log below is skipped.
     */
    private static final boolean DEBUG = false;
    public static final UserInfoView.Companion Companion = new UserInfoView.Companion((DefaultConstructorMarker)null);

    public static final boolean isDebug() {
        return DEBUG;
    }

    public final void bindAccount(Account account) {
        if(DEBUG) {
            Log.i("UserCenterActivity", "bindData() called with: account = [" + account + ']');
        }

        // With an empty URL, no load is started and the image view keeps whatever it already
        // shows. Loading through the application context keeps the request from depending on an
        // activity's lifecycle.
        if(!TextUtils.isEmpty((CharSequence)account.avatarUrl)) {
            Glide.with(this.getContext().getApplicationContext()).load(account.avatarUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.profile_photo_place_holder).dontAnimate().into((CircleImageView)this.findCachedViewById(R.id.header_img));
        }

        ((CircleImageView)this.findCachedViewById(R.id.header_img)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if(!ClickFilter.isClickAllowed()) {
                    return;
                }
                if(UserInfoView.isDebug()) {
                    Log.i("UserCenterActivity", "bindData: click profile, jump to profileCenter");
                }
                ProfileNavigator.openProfileCenter(UserInfoView.this.getContext());
            }
        });
        TextView nameView = (TextView)this.findCachedViewById(R.id.user_name);
        // The nickname is set even when it is null or empty, so an earlier name is always
        // replaced.
        nameView.setText((CharSequence)account.nickname);
        ((TextView)this.findCachedViewById(R.id.user_name)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if(!ClickFilter.isClickAllowed()) {
                    return;
                }
                if(UserInfoView.isDebug()) {
                    Log.i("UserCenterActivity", "bindData: click profile, jump to profileCenter");
                }
                ProfileNavigator.openProfileCenter(UserInfoView.this.getContext());
            }
        });
    }

    /**
     * The same lazy id-to-view cache as in MarkItemTabLayout. A null result is stored but treated
     * as a miss, so it is looked up again.
     */
    public View findCachedViewById(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public UserInfoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflates the header layout directly into this view, so findCachedViewById can find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.user_center_user_info, (ViewGroup)this);
    }
}
