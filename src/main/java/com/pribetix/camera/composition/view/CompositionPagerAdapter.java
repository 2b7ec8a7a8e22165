/*
 * Pager adapter that builds one CompositionSelectorPage per TitledItemList, fills it with that
 * category's items and titles it from the category's string resource. Each page reports selections
 * back here, and they are forwarded to the listener given at construction.
 */
package com.pribetix.camera.composition.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import brimeren.CompositionItem;
import brimeren.TitledItemList;

import java.util.ArrayList;

public class CompositionPagerAdapter extends PagerAdapter implements CompositionAdapter.OnCompositionClickListener {

  private Context context;
  private ArrayList<TitledItemList> categories;
  private CompositionAdapter.OnCompositionClickListener listener;

  public CompositionPagerAdapter(Context context, ArrayList<TitledItemList> categories,
      CompositionAdapter.OnCompositionClickListener listener) {
    this.context = context;
    this.categories = categories;
    this.listener = listener;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // A fresh page on every call; destroyItem removes it, so nothing is cached here.
    CompositionSelectorPage page = new CompositionSelectorPage(context);
    container.addView(page);
    page.setListener(this);
    page.setDataList(categories.get(position).getItems());
    return page;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return categories == null ? 0 : categories.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // instantiateItem returns the page view itself, so identity is the match.
    return view == object;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return context.getResources().getString(categories.get(position).getTitleRes());
  }

  @Override
  public void onCompositionSelected(CompositionItem item) {
    // With a null listener, selections are dropped.
    if (listener != null) {
      listener.onCompositionSelected(item);
    }
  }
}
