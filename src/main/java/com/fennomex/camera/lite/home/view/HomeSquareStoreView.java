/*
 * Shows a clickable title row and a horizontal row of square store previews, optionally with one
 * game card placed among them. setStoreItems passes the sticker list and the game-card flag to the
 * inner adapter. The adapter reads the game card's slot from HomeStoreConfig and maps each adapter
 * position either to the game card or to a list index, through getItemViewType and toDataPosition.
 * Tapping a preview opens the store detail screen with the sourcePage saved by setStoreItems.
 * Tapping the game card opens the game screen, and tapping the title opens the store. One square
 * size, computed from the screen width, sets both the list height and every item.
 */
package com.fennomex.camera.lite.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.ActivitiesActivity;
import com.fennomex.camera.lite.store.activity.SolidStoreActivity;
import com.fennomex.camera.lite.store.activity.StoreResDetailActivity;

import brimeren.DpUtils;
import brimeren.HomeStoreConfig;
import brimeren.StickerMaterial;
import brimeren.RoundedCornerTransform;

import java.util.ArrayList;
import java.util.List;

import org.cloud.library.CloudReader;

public class HomeSquareStoreView extends FrameLayout {

  private Context context;
  private StoreAdapter adapter;
  private int itemSize;
  private String sourcePage;

  public HomeSquareStoreView(@NonNull Context context) {
    this(context, null);
  }

  public HomeSquareStoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HomeSquareStoreView(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.home_square_store_view, this);
    initViews();
  }

  private void initViews() {
    LinearLayout titleLayout = findViewById(R.id.home_store_title_layout);
    // Opens the store screen with "home_store_page" as its source.
    titleLayout.setOnClickListener(v -> onTitleClicked(v));

    TextView moreButton = findViewById(R.id.home_store_more_btn);
    int size = DpUtils.dpToPx(context, 8f);
    // setCompoundDrawables draws a drawable at its current bounds, so the arrow needs these 8 dp
    // bounds to appear.
    Drawable drawable = context.getResources().getDrawable(R.drawable.home_store_more_arrow);
    drawable.setBounds(0, 0, size, size);
    moreButton.setCompoundDrawables(null, null, drawable, null);

    RecyclerView recyclerView = findViewById(R.id.home_store_list_view);
    LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    // Nested scrolling is turned off, leaving vertical scroll handling to the surrounding
    // container. The list also gets a fixed size, since its height is set explicitly below.
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setHasFixedSize(true);
    recyclerView.setFocusable(false);
    adapter = new StoreAdapter();
    recyclerView.setAdapter(adapter);
    // Gives 5 dp to each side of every item, which makes 10 dp between neighbours and 5 dp at both
    // ends.
    recyclerView.addItemDecoration(new UniformSpaceDecoration(DpUtils.dpToPx(context, 5f)));

    // For example, a 1080 px wide screen at density 3 has 38 dp = 114 px, so (1080 - 114) * 0.373
    // = 360.3, truncated to 360 px. That value becomes both the list height and each item's width
    // and height.
    itemSize = (int) ((DpUtils.getScreenWidth(context) - DpUtils.dpToPx(context, 38f)) * 0.373f);
    ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
    lp.height = itemSize;
    recyclerView.setLayoutParams(lp);
  }

  private void onTitleClicked(View view) {
    SolidStoreActivity.launch(context, "home_store_page");
  }

  public void setStoreItems(@NonNull List<StickerMaterial> items, @NonNull String sourcePage,
                            boolean showGameActivity) {
    // The click listener reads this field at tap time, so a later call changes the source reported
    // for every item in the list.
    this.sourcePage = sourcePage;
    adapter.setItems(items, showGameActivity);
  }

  private class StoreAdapter extends RecyclerView.Adapter {

    private List<StickerMaterial> items = new ArrayList<>();
    /**
     * One instance, built in the constructor, is set as the background of every holder.
     */
    private GradientDrawable background;
    private boolean showGameCard;
    /**
     * A 1-based slot: the game card sits at adapter position gameCardPosition - 1. It is only
     * refreshed when the card is shown.
     */
    private int gameCardPosition;

    private StoreAdapter() {
      int radius = DpUtils.dpToPx(context, 6f);

      background = new GradientDrawable();
      background.setShape(GradientDrawable.RECTANGLE);
      background.setColor(context.getResources().getColor(R.color.ksw_md_solid_normal));
      background.setCornerRadius(radius);
    }

    /**
     * Copies the given elements into the adapter's own list and rebinds everything with
     * notifyDataSetChanged.
     */
    private void setItems(List<StickerMaterial> items, boolean show) {
      if (show) {
        gameCardPosition = HomeStoreConfig.getDisplayPageCount();
      }
      this.showGameCard = show;
      this.items.clear();
      this.items.addAll(items);
      notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // Both view types use this same square ImageView holder; the bind step chooses the content.
      ImageView imageView = new ImageView(parent.getContext());
      StoreViewHolder holder = new StoreViewHolder(imageView);
      return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      StoreViewHolder viewHolder = (StoreViewHolder) holder;
      int type = getItemViewType(position);
      // Type 1 is the game card and has no list element behind it; every other position is mapped
      // back to a list index.
      if (type == 1) {
        // Game card
        Glide.with(context.getApplicationContext())
            .load(R.drawable.home_store_game_img)
            .transform(
                new CenterCrop(context.getApplicationContext()),
                new RoundedCornerTransform(context.getApplicationContext(), 6)
            )
            .into(viewHolder.imageView);
        View.OnClickListener listener = v -> onGameCardClicked(v);
        viewHolder.imageView.setOnClickListener(listener);
      } else {
        int index = toDataPosition(position);
        StickerMaterial item = items.get(index);
        // Shows the placeholder while loading and also when loading fails. The cache strategy
        // keeps the original source data on disk.
        Glide.with(context.getApplicationContext())
            .load(item.getPreview())
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .placeholder(R.drawable.store_item_placeholder)
            .error(R.drawable.store_item_placeholder)
            .transform(
                new CenterCrop(context.getApplicationContext()),
                new RoundedCornerTransform(context.getApplicationContext(), 6)
            )
            .into(viewHolder.imageView);
        // Each bind replaces the listener, so a recycled view never keeps a previous item.
        View.OnClickListener listener = v -> onStoreItemClicked(item, v);
        viewHolder.imageView.setOnClickListener(listener);
      }
    }

    private void onGameCardClicked(View view) {
      openGameActivity();
    }

    private void onStoreItemClicked(StickerMaterial item, View view) {
      StoreResDetailActivity.start(context, "home_store_page", sourcePage, item);
    }

    /**
     * Worked example: with gameCardPosition 3 and 5 items, positions 0 and 1 map to 0 and 1,
     * position 2 is the game card, and positions 3 to 5 map to 2 to 4. When the list is shorter
     * than the slot, the game card is last, so earlier positions map unchanged.
     */
    private int toDataPosition(int position) {
      if (showGameCard) {
        if (position > gameCardPosition - 1) {
          return position - 1;
        } else {
          return position;
        }
      }
      return position;
    }

    @Override
    public int getItemViewType(int position) {
      if (showGameCard) {
        int size = getItemCount();
        if ((size < gameCardPosition && position == size - 1) ||
            (position == gameCardPosition - 1)) {
          return 1;
        }
      }
      // Returns 0 for every preview, which is anything other than 1.
      return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
      // The shown game card takes one extra position beyond the list.
      return showGameCard ? items.size() + 1 : items.size();
    }

    private class StoreViewHolder extends RecyclerView.ViewHolder {

      private ImageView imageView;

      StoreViewHolder(@NonNull ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
        // Setting width and height to the same itemSize keeps each preview square, matching the
        // list height.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = itemSize;
        lp.height = itemSize;
        this.imageView.setLayoutParams(lp);
        this.imageView.setBackground(background);
      }
    }
  }

  private class UniformSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    UniformSpaceDecoration(int spacing) {
      this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
      super.getItemOffsets(outRect, view, parent, state);
      outRect.left = spacing;
      outRect.right = spacing;
    }
  }

  /**
   * Sends the game title and the checked URL to ActivitiesActivity, through the same extras used
   * by HomeSquareActivityView.
   */
  private void openGameActivity() {
    Intent intent = new Intent(context, ActivitiesActivity.class);
    String tile = context.getResources().getString(R.string.home_square_game_text);
    intent.putExtra("extra_title", tile);
    intent.putExtra("extra_url", getGameUrl());
    context.startActivity(intent);
  }

  private String getGameUrl() {
    // A value that does not fully match Patterns.WEB_URL is replaced with the built-in default.
    String url = CloudReader.getString("QPR00I7", "https://games.example/cut");
    boolean isValid = Patterns.WEB_URL.matcher(url).matches();
    return isValid ? url : "https://games.example/cut";
  }
}
