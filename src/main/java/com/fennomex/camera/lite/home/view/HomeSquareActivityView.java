/*
 * Shows a horizontal strip of home cards that snaps one card at a time, and logs which card is on
 * screen and which is clicked. showCards or refreshCards rebuild the shared items list and hand it
 * to the adapter. After 50 ms they log the first fully visible card, and the scroll listener logs
 * again whenever scrolling settles on a different position. Each card item is built once, cached
 * in its own field and reused; its click listener opens a screen and logs a click. Values read
 * through CloudReader decide whether the game card is added.
 */
package com.fennomex.camera.lite.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.ActivitiesActivity;
import com.fennomex.camera.lite.guide.GuideDisplayListActivity;
import com.fennomex.camera.lite.home.HomeActivityItem;
import com.fennomex.camera.lite.home.HomeActivityAdapter;
import com.fennomex.camera.lite.puzzle.PuzzleActivity;
import com.fennomex.camera.lite.puzzle.PuzzleFeatureToggle;
import com.fennomex.camera.lite.square.activity.SquareMainActivity;

import brimeren.DpUtils;
import brimeren.StatsReporter;

import java.util.ArrayList;
import java.util.List;

import org.cloud.library.CloudReader;

public class HomeSquareActivityView extends FrameLayout {

  private Context context;
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private HomeActivityAdapter adapter;

  /**
   * Rebuilt by showCards and refreshCards before each adapter update; reportCardView indexes it
   * with adapter positions, so its order must match what the adapter was last given.
   */
  private List<HomeActivityItem> items = new ArrayList<>();
  /**
   * Starts at -1 so the first settle on any real card is logged. It is not reset when the cards
   * are rebuilt, because the delayed reports in showCards and refreshCards log without consulting
   * it.
   */
  private int lastPosition = -1;
  private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      if (newState == RecyclerView.SCROLL_STATE_IDLE) {
        // Returns RecyclerView.NO_POSITION (-1) when no card is fully visible; reportCardView
        // drops that value, but lastPosition still records it. For example, settling on 0 then 1
        // logs twice, while settling on 1 again logs nothing.
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (lastPosition != position) {
          reportCardView(position);
          lastPosition = position;
        }
      }
    }
  };

  public HomeSquareActivityView(@NonNull Context context) {
    this(context, null);
  }

  public HomeSquareActivityView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HomeSquareActivityView(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;

    // Inflating with this view as root attaches the layout's children here, so initViews can find
    // the RecyclerView; initViews must run after this call.
    LayoutInflater.from(context).inflate(R.layout.home_square_activity_view, this);
    initViews();
  }

  private void initViews() {
    adapter = new HomeActivityAdapter(context);
    recyclerView = findViewById(R.id.home_activity_card_view);
    // Adds 13 dp only before the first card and after the last card; see StartEndSpaceDecoration.
    recyclerView.addItemDecoration(
        new StartEndSpaceDecoration(DpUtils.dpToPx(context, 13f)));
    layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    // Snapping leaves one card settled in view, so the first completely visible position is the
    // card the user stopped on.
    PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
    pagerSnapHelper.attachToRecyclerView(recyclerView);
    recyclerView.setAdapter(adapter);
    // onAttachedToWindow removes this registration before adding its own, so the listener is
    // registered only once.
    recyclerView.addOnScrollListener(scrollListener);
  }

  /**
   * Fallback set: the game card, only when CloudReader.getInt returns nonzero, and then the
   * tutorial card. The list is never empty.
   */
  public void refreshCards() {
    items.clear();
    // Any nonzero value enables the game card; with the default 0 it stays hidden.
    boolean showGame = CloudReader.getInt("kKnEH0", 0) != 0;
    if (showGame) {
      items.add(getGameItem());
    }
    items.add(getTutorialItem());

    adapter.setItems(items);

    // The delay lets the RecyclerView lay out the new items before the layout manager is asked for
    // positions. The no-argument Handler binds to the calling thread's Looper, so this must run on
    // a Looper thread such as the main thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        reportFirstVisibleCard();
      }
    }, 50);
  }

  private void reportFirstVisibleCard() {
    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
    reportCardView(position);
  }

  /**
   * Builds the list in this order: the community card (only for non-empty bannerText), the collage
   * card (when the puzzle feature is on), then the game card (when the remote value is nonzero).
   * With a banner, collage on and game on, the list is [community, collage, game]. With no banner,
   * collage off and game off, the list is empty and the fallback shows the tutorial card.
   */
  public void showCards(@Nullable String bannerText) {
    items.clear();
    if (!TextUtils.isEmpty(bannerText)) {
      HomeActivityItem item = getCommunityItem();
      // The community item is cached, so this overwrites whatever banner text the previous call
      // set on the same object.
      item.contentText = bannerText;
      items.add(item);
    }
    if(PuzzleFeatureToggle.INSTANCE.isFeatureEnabled()) {
        items.add(getCollageItem());
    }
    boolean showGame = CloudReader.getInt("kKnEH0", 0) != 0;
    if (showGame) {
      items.add(getGameItem());
    }

    // Returning here keeps a second delayed report from being posted, because refreshCards sets
    // the adapter and schedules its own report.
    if (items.isEmpty()) {
      refreshCards();
      return;
    }

    adapter.setItems(items);

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        reportFirstVisibleCardAfterTitle();
      }
    }, 50);
  }

  private void reportFirstVisibleCardAfterTitle() {
    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
    reportCardView(position);
  }

  /**
   * The bounds check drops -1 (no fully visible card) and any position that no longer exists after
   * the list shrank. Each item's order (1 to 4) becomes the logged name; for example, order 2 is
   * logged as "collage".
   */
  private void reportCardView(int position) {
    if (position >= items.size() || position < 0) return;

    int order = items.get(position).order;
    String name = "";
    switch (order) {
      case 1:
        name = "game";
        break;

      case 2:
        name = "collage";
        break;

      case 3:
        name = "tutorial";
        break;

      case 4:
        name = "community";
        break;
    }
    StatsReporter.logShow("home_card_set", null, name);
  }

  /**
   * Passes the card title and the checked game URL as the "extra_title" and "extra_url" extras.
   */
  private void openGameActivity() {
    Intent intent = new Intent(context, ActivitiesActivity.class);
    String tile = context.getResources().getString(R.string.home_square_game_text);
    intent.putExtra("extra_title", tile);
    intent.putExtra("extra_url", getGameUrl());
    context.startActivity(intent);
  }

  /**
   * Uses the built-in default whenever the value from CloudReader.getString does not match
   * Patterns.WEB_URL.
   */
  private String getGameUrl() {
    // HomeSquareStoreView reads the same key with the same fallback, so both views open the same
    // address.
    String url = CloudReader.getString("QPR00I7", "https://games.example/cut");
    boolean isValid = Patterns.WEB_URL.matcher(url).matches();
    return isValid ? url : "https://games.example/cut";
  }

  /**
   * Built lazily on first use and then reused on every rebuild, so its fields and click listener
   * are set only once.
   */
  private HomeActivityItem gameItem;

  /**
   * The order values 1 to 4 assigned in these getters are what reportCardView maps to logged
   * names; changing one changes the name that is reported.
   */
  private HomeActivityItem getGameItem() {
    if (gameItem == null) {
      gameItem = new HomeActivityItem();
      gameItem.order = 1;
      gameItem.title = R.string.home_square_game_text;
      gameItem.summary = R.string.home_square_game_summary;
      gameItem.contentResId = R.drawable.home_activity_game_img;
      gameItem.buttonText = R.string.play;
      gameItem.medalVisible = false;
      gameItem.clickListener = () -> onGameClicked();
    }
    return gameItem;
  }

  private void onGameClicked() {
    openGameActivity();
    StatsReporter.logClick("home_card_set", null, "game");
  }

  private HomeActivityItem communityItem;

  private HomeActivityItem getCommunityItem() {
    if (communityItem == null) {
      communityItem = new HomeActivityItem();
      communityItem.order = 4;
      communityItem.title = R.string.square_home_page_title_string;
      communityItem.summary = R.string.home_square_community_summary;
      communityItem.buttonText = R.string.join;
      communityItem.medalVisible = true;
      communityItem.clickListener = () -> onCommunityClicked();
    }
    return communityItem;
  }

  private void onCommunityClicked() {
    SquareMainActivity.start(context, "home_page");
    StatsReporter.logClick("home_card_set", null, "community");
  }

  private HomeActivityItem tutorialItem;

  private HomeActivityItem getTutorialItem() {
    if (tutorialItem == null) {
      tutorialItem = new HomeActivityItem();
      tutorialItem.order = 3;
      tutorialItem.title = R.string.guide_display_list_title;
      tutorialItem.summary = R.string.home_square_tutorial_summary;
      tutorialItem.contentResId = R.drawable.home_square_course_img;
      tutorialItem.buttonText = R.string.start;
      tutorialItem.medalVisible = false;
      tutorialItem.clickListener = () -> onTutorialClicked();
    }
    return tutorialItem;
  }

  private void onTutorialClicked() {
    GuideDisplayListActivity.start(context, "home_page");
    StatsReporter.logClick("home_card_set", null, "tutorial");
  }

  private HomeActivityItem collageItem;

  private HomeActivityItem getCollageItem() {
    if (collageItem == null) {
      collageItem = new HomeActivityItem();
      collageItem.order = 2;
      collageItem.title = R.string.collage;
      collageItem.summary = R.string.home_square_puzzle_summary;
      collageItem.contentResId = R.drawable.home_square_collage_banner;
      collageItem.buttonText = R.string.start;
      collageItem.medalVisible = false;
      collageItem.clickListener = () -> onCollageClicked();
    }
    return collageItem;
  }

  private void onCollageClicked() {
    // The cast requires the view to be created with an Activity context; any other context throws
    // ClassCastException when this card is tapped.
    PuzzleActivity.Companion.start((Activity) context, "home_page");
    StatsReporter.logClick("home_card_set", null, "collage");
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Removing first means an attach never leaves two copies of the listener, including the one
    // added in initViews, so each settle is logged once.
    recyclerView.removeOnScrollListener(scrollListener);
    recyclerView.addOnScrollListener(scrollListener);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Removes scrollListener from the list. onAttachedToWindow adds it back.
    recyclerView.removeOnScrollListener(scrollListener);
  }

  /**
   * Applies spacing to the left of adapter position 0 and the right of the last position, so a
   * single card gets both. Middle cards get no extra offset.
   */
  private class StartEndSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    StartEndSpaceDecoration(int spacing) {
      this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
      super.getItemOffsets(outRect, view, parent, state);
      int position = parent.getChildAdapterPosition(view);
      if (position == 0) {
        outRect.left = spacing;
      }

      final RecyclerView.Adapter adapter = parent.getAdapter();
      if (adapter != null && position == adapter.getItemCount() - 1) {
        outRect.right = spacing;
      }
    }
  }
}
