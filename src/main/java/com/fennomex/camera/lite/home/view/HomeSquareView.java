/*
 * Hosts the store view and the card view and lets a HomeContract presenter fill them. refresh asks
 * the presenter to load the banner. Each of the three HomeView callbacks makes exactly one of the
 * two child views visible and fills it, and does nothing once the hosting Activity is finishing or
 * destroyed. Detaching cancels the presenter's request.
 */
package com.fennomex.camera.lite.home.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.home.HomeContract;
import com.fennomex.camera.lite.home.HomePresenterImpl;

import brimeren.StickerMaterial;

import java.util.List;

public class HomeSquareView extends FrameLayout implements HomeContract.HomeView {

  private HomeSquareStoreView storeView;
  private HomeSquareActivityView activityView;
  private HomeContract.HomePresenter presenter;

  public HomeSquareView(@NonNull Context context) {
    this(context, null);
  }

  public HomeSquareView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HomeSquareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.home_square_view, this);
    bindViews();

    // Created after bindViews, so both child views exist before any callback can use them.
    presenter = new HomePresenterImpl(context, this);
  }

  private void bindViews() {
    storeView = findViewById(R.id.home_square_store_view);
    activityView = findViewById(R.id.home_square_activity_view);
  }

  public void refresh() {
    presenter.loadBanner();
  }

  @Override
  public void showFallback() {
    if (!isContextAlive(getContext())) return;

    setVisibleIf(storeView, false);
    setVisibleIf(activityView, true);
    activityView.refreshCards();
  }

  @Override
  public void showFunctions(@NonNull List<StickerMaterial> items,
                            @NonNull String sourcePage, boolean activityVisible) {
    if (!isContextAlive(getContext())) return;

    storeView.setStoreItems(items, sourcePage, activityVisible);
    setVisibleIf(storeView, true);
    setVisibleIf(activityView, false);
  }

  @Override
  public void showBanner(@Nullable String bannerText) {
    if (!isContextAlive(getContext())) return;

    setVisibleIf(storeView, false);
    setVisibleIf(activityView, true);
    activityView.showCards(bannerText);
  }

  private void setVisibleIf(View view, Boolean shouldVisible) {
    // == binds tighter than ^, so visibility changes only when the wanted state differs from the
    // current one. For example, wanting visible while the view is GONE gives true ^ false, which
    // sets VISIBLE. A view that is INVISIBLE counts as not visible, so hiding it leaves it
    // INVISIBLE.
    if (shouldVisible ^ view.getVisibility() == View.VISIBLE) {
      view.setVisibility(shouldVisible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Any context that is not an Activity instance counts as alive, as long as it is not null.
   */
  private boolean isContextAlive(Context context) {
    if (context == null) return false;

    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      return !(activity.isDestroyed() || activity.isFinishing());
    } else {
      return true;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Cancelling here stops the presenter's pending load once the view leaves the window.
    presenter.cancelRequest();
  }
}
