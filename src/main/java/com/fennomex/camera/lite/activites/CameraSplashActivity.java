/*
 * Shows an animated splash screen and then moves on to the next screen. After a 200 ms delay the
 * logo slides up 27 dp while fading in over 400 ms. When that animation ends, another 1000 ms
 * passes before either the gallery opens, if the launching intent carried "from" set to
 * "gallery_shortcut", or the helper starts the home screen. Both delays run on the same handler,
 * and the page enter and exit events use the same id 36.
 */
package com.fennomex.camera.lite.activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.LifecycleWeakHandler;

import brimeren.ActionTracker;
import brimeren.AnimationEndListener;
import brimeren.SplashHelper;
import brimeren.StatsReporter;

public final class CameraSplashActivity extends Activity {
   /**
    * Posts both the delayed animation start and the later move to the next screen.
    */
   private final LifecycleWeakHandler<CameraSplashActivity> delayHandler = new LifecycleWeakHandler<>(this);
   private View logoView;
   private SplashHelper splashHelper;
   /**
    * Taken from the "from" extra; it stays null when the extra is absent, which TextUtils.equals
    * treats as no match.
    */
   private String fromSource;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(com.fennomex.camera.lite.R.layout.activity_custom_splash);
      Intent intent = this.getIntent();
      // Activity was brought to the front of an existing task
      if ((intent.getFlags() & 4194304) != 0) {
         // Finishes before any logging or animation, so the existing task's screens stay as they
         // are.
         this.finish();
         return;
      }

      StatsReporter.logEvent("splash_page", "", null);
      this.splashHelper = new SplashHelper((Activity)this);
      if (this.getIntent() != null) {
         this.fromSource = this.getIntent().getStringExtra("from");
      }

      this.startLogoAnimation();
      ActionTracker.getInstance((Context)this).onPageEnter(36, false);
      this.onReady();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (this.logoView != null) {
         View logo = this.logoView;
         // Stops the logo animation if it is still running when the activity is destroyed.
         logo.clearAnimation();
      }

   }

   private final void startLogoAnimation() {
      this.logoView = this.findViewById(com.fennomex.camera.lite.R.id.ll_logo);
      final AnimationSet animationSet = new AnimationSet(true);
      Resources resources = this.getResources();
      // 27 dp converted to pixels for this display; the logo starts that far below its place and
      // slides up to it.
      float offset = TypedValue.applyDimension(1, 27.0F, resources.getDisplayMetrics());
      TranslateAnimation trans = new TranslateAnimation(0.0F, 0.0F, offset, 0.0F);
      trans.setDuration(400L);
      AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
      alpha.setDuration(400L);
      animationSet.addAnimation((Animation)trans);
      animationSet.addAnimation((Animation)alpha);
      // The set was built with shareInterpolator true, so the slide and the fade both slow down
      // together.
      animationSet.setInterpolator((Interpolator)(new DecelerateInterpolator()));
      animationSet.setAnimationListener((Animation.AnimationListener)(new AnimationEndListener() {
         @Override
         public void onAnimationStart(Animation animation) {
            View view = CameraSplashActivity.this.logoView;
            if (view != null) {
               // The logo is made visible as the animation starts, so it appears while it slides
               // and fades in.
               view.setVisibility(View.VISIBLE);
            }

         }

         @Override
         public void onAnimationEnd(Animation animation) {
            // Timing example: a 200 ms wait, a 400 ms animation and a 1000 ms delay bring up the
            // next screen about 1.6 s after onCreate.
            CameraSplashActivity.this.openNextScreen();
         }
      }));
      this.delayHandler.postDelayed((Runnable)(new Runnable() {
         @Override
         public final void run() {
            View view = CameraSplashActivity.this.logoView;
            if (view != null) {
               view.startAnimation((Animation)animationSet);
            }

         }
      }), 200L);
   }

   private final void openNextScreen() {
      this.delayHandler.postDelayed((Runnable)(new Runnable() {
         @Override
         public final void run() {
            if (TextUtils.equals((CharSequence)CameraSplashActivity.this.fromSource, (CharSequence)"gallery_shortcut")) {
               Intent intent = new Intent((Context)CameraSplashActivity.this, GalleryActivity.class);
               intent.putExtra("from_home_show_ad", true);
               intent.putExtra("isFromHomeEdit", true);
               CameraSplashActivity.this.startActivity(intent);
            } else {
               SplashHelper helper = CameraSplashActivity.this.splashHelper;
               if (helper != null) {
                  helper.startHome();
               }
            }

            ActionTracker.getInstance((Context)CameraSplashActivity.this).onPageExit(36);
            // Finishing takes the splash off the back stack, so pressing back on the next screen
            // does not return to it.
            CameraSplashActivity.this.finish();
         }
      }), 1000L);
   }

   private final void onReady() {
   }

   // Keys are swallowed while the splash screen is showing
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      return true;
   }
}
