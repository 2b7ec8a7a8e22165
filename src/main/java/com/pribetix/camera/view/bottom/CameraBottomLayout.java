/*
 * Builds the camera screen's bottom bar: a horizontal mode picker, a poster carousel and a filter
 * strip, plus capture, recent, composition, filter and poster-pip buttons, and forwards the user's
 * choices to one Listener. Everything is inflated and wired in the constructor through initViews,
 * bindClickListeners and the three list initialisers. Selection state lives in index fields that
 * drop repeated selections before the Listener is called. Showing or hiding the filter panel
 * slides the lists sideways and pushes the mode row down, while separate animators resize the bar
 * between a collapsed and an expanded height. The composition selector is inflated from a ViewStub
 * on first use and then slides up and down.
 */
package com.pribetix.camera.view.bottom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribetix.camera.composition.view.CompositionSelectorContainer;
import com.pribetix.camera.view.GalleryLayoutManager;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.model.filter.helper.FilterHelper;
import com.fennomex.camera.lite.poster.model.EmptyPosterModel;
import com.fennomex.camera.lite.poster.model.PosterModel;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.TintUtils;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.Checkable;
import brimeren.FilterItem;
import brimeren.StatsReporter;
import brimeren.DisplayUtils;
import brimeren.CompositionManager;
import brimeren.ShapeDrawer;
import brimeren.BlankGuide;
import brimeren.GuideHost;
import brimeren.FilterAdapter;
import brimeren.ModeAdapter;
import brimeren.PosterAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CameraBottomLayout extends FrameLayout implements ViewStub.OnInflateListener, Checkable, GuideHost {
  /**
   * Static, so it is shared by every instance; setTintColor skips all work when the new value
   * equals it, so a later instance is not re-tinted with a value an earlier one already applied.
   */
  private static int currentTintColor;
  private Context context;
  private View bottomLayout;
  private View takePictureButton;
  private ImageView filterButton;
  private ImageView posterPipButton;
  private ImageView takePictureBackground;
  private View filterLayout;
  private ImageView compositionButton;
  private View takePictureLayout;
  private View recentLayout;
  private ImageView recentButton;
  private View modeLayout;
  private View compositionLayout;

  /**
   * Looked up from the hosting Activity on the first poster-pip click and reused afterwards.
   */
  View capturePipView;
  private List<PosterModel> posterModels;
  private List<ModeAdapter.Mode> modeItems;
  private List<FilterItem> filterItems;

  private Listener listener;

  /**
   * filterIndex starts at 1, so initFilterList highlights the second filter item; posterIndex is
   * overwritten in initPosterList.
   */
  private int posterIndex, filterIndex = 1, modeIndex;

  private RecyclerView filterList;
  private RecyclerView posterList;
  private RecyclerView modeList;
  /**
   * Both heights are set in bindClickListeners and must exist before any expand or collapse, since
   * the duration and padding math divides by their difference.
   */
  private int collapsedHeight;
  private int expandedHeight;
  /**
   * Half the screen width in pixels, set in initViews; it is both the off-screen offset of the
   * poster and filter lists and the distance the panel animations scale their durations by.
   */
  private int screenHalfWidth;

  private ModeAdapter modeAdapter;
  private PosterAdapter posterAdapter;
  private FilterAdapter filterAdapter;

  private CompositionSelectorContainer compositionSelector;
  private ShapeDrawer currentComposition;

  private boolean compositionVisible;
  private boolean filterPanelShown;
  private boolean posterPanelShown;
  /**
   * Set when an expand or collapse starts, not when it ends, so a quick reverse cancels the
   * running animator and starts from the current height.
   */
  private boolean bottomPanelExpanded;

  private ValueAnimator expandAnimator;
  private ValueAnimator collapseAnimator;

  private AnimatorSet showAnimator; // animator for filter showing
  private AnimatorSet hideAnimator; // animator for filter hiding
  private View compositionNewTip;
  /**
   * -1 so the first selectMode call, including selectMode(0), always reaches the listener.
   */
  private int selectedModeIndex = -1;
  boolean isPoster;
  boolean initialFlag =false;

  /**
   * Tinted once when the instance is created, using the application-wide context; shown in the
   * capture slot while setVisibilityWithoutTakePicBtn hides the other controls.
   */
  private Drawable captureDelayCancelDrawable = TintUtils.getTintedDrawable (CameraApp.getGlobalContext (), R.drawable.capture_delay_cancel, cn.xprodev.cutcam.R.color.black);

  public CameraBottomLayout(@NonNull Context context) {
    this (context, null);
  }

  /**
   * initViews runs here, so every view field and adapter exists once construction ends; the
   * listener and the composition selector do not.
   */
  public CameraBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super (context, attrs);
    this.context = context;
    initViews ();
  }

  public CameraBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super (context, attrs, defStyleAttr);
    this.context = context;
    initViews ();
  }

  /**
   * Must be called before any click or selection arrives: most callbacks and selectPoster,
   * selectFilter and setCompositionVisible use the listener without a null check.
   */
  public void setListener(Listener listener) {
    this.listener = listener;
  }

  /**
   * Inflates the layout into this FrameLayout, then parks the poster list half a screen to the
   * left and the filter list half a screen to the right, both fully transparent. On a 1080 px wide
   * screen that is -540 and +540 px, the start points the panel animations slide from.
   */
  private void initViews() {
    inflate (context, R.layout.camera_bottom_layout, this);
    modeLayout = findViewById (R.id.camera_bottom_mode_layout);
    posterList = findViewById (R.id.camera_poster_layout);
    modeList = findViewById (R.id.camera_bottom_mode);
    filterList = findViewById (R.id.camera_bottom_filter_layout);
    bottomLayout = findViewById (R.id.camera_bottom_layout);
    filterButton = findViewById (R.id.camera_filter_button);
    compositionLayout = findViewById (R.id.camera_composition_container);
    compositionButton = findViewById (R.id.camera_composition_button);
    takePictureButton = findViewById (R.id.camera_take_picture_button);
    recentButton = findViewById (R.id.camera_recent_button);
    posterPipButton = findViewById (R.id.poster_pip_button);
    takePictureBackground = findViewById (R.id.camera_bottom_takepicture_img_bg);
    filterLayout = findViewById (R.id.camera_filter_layout);
    takePictureLayout = findViewById (R.id.takepicture_layout);
    recentLayout = findViewById (R.id.camera_recent_layout);

    screenHalfWidth = context.getResources ().getDisplayMetrics ().widthPixels / 2;
    posterList.setTranslationX (-screenHalfWidth);
    posterList.setAlpha (0);
    filterList.setTranslationX (screenHalfWidth);
    filterList.setAlpha (0);
    posterPipButton.setVisibility (View.GONE);
    compositionLayout.setVisibility (View.GONE);
    // Has to follow the lookups above, because it attaches listeners to these views and builds the
    // three lists.
    bindClickListeners ();

  }

  private void bindClickListeners() {
    // At density 3 these give 216 px collapsed and 360 px expanded (72 * 3 + 0.5 truncates to
    // 216).
    collapsedHeight = dpToPx (72);
    expandedHeight = dpToPx (120);

    takePictureLayout.setOnClickListener (new OnClickListener () {
      @Override
      public void onClick(View v) {

        onTakePictureClick ();
      }
    });
    // One button both opens and closes the filter panel, deciding by filterPanelShown.
    filterButton.setOnClickListener (new OnClickListener () {
      @Override
      public void onClick(View view) {
        if (filterPanelShown) {
          hideFilterPanel ();
        } else {

          showFilterPanel ();
        }
      }
    });

    compositionButton.setOnClickListener (new OnClickListener () {
      @Override
      public void onClick(View v) {
        // The click is acted on only when ClickFilter.isClickAllowed returns true.
        if (ClickFilter.isClickAllowed ()) {
          // When the "new" tip is showing, the first press hides it and stores a settings flag.
          if (compositionNewTip != null && compositionNewTip.getVisibility () == VISIBLE) {
            CameraSettings.getInstance ().setFlag ("sp_key_need_hide_camera_composition_new", true);
            compositionNewTip.setVisibility (GONE);
          }
          showComposition ();
          StatsReporter.logEvent ("capture_grid", null);
        }
      }
    });

    recentLayout.setOnClickListener (new OnClickListener () {
      @Override
      public void onClick(View view) {

        onRecentButtonClick ();

      }
    });

    recentButton.setOnClickListener (new OnClickListener () {
      @Override
      public void onClick(View view) {

        onRecentButtonClick ();

      }
    });

    posterPipButton.setOnClickListener (new OnClickListener () {
      @Override
      public void onClick(View v) {
        if (!ClickFilter.isClickAllowed ()) {
          return;
        }

        // toggle the poster picture-in-picture view
        if (capturePipView == null) {
          // Needs the view's context to be an Activity, since it is cast before the lookup.
          capturePipView = ((Activity) getContext ()).findViewById (R.id.poster_pip);
        }

        // Toggles only between GONE and VISIBLE; an INVISIBLE pip view is left as it is.
        if (capturePipView.getVisibility () == View.GONE) {
          capturePipView.setVisibility (View.VISIBLE);
        } else if (capturePipView.getVisibility () == View.VISIBLE) {
          capturePipView.setVisibility (View.GONE);
        }

      }
    });

    // Runs last, after both heights are set; builds the mode, poster and filter lists in that
    // order.
    initModeList ();
    initPosterList ();
    initFilterList ();
  }

  /**
   * Rebuilds the mode entries in the same list object: true leaves only the camera entry, false
   * gives camera and face swap. The new Mode objects start unselected, so earlier selected flags
   * are dropped.
   */
  public void setNoFaceSwapMode(boolean isInitNoFaceswap) {
    if (modeItems == null) {
      modeItems = new ArrayList<> ();
    } else {
      modeItems.clear ();
    }
    if (isInitNoFaceswap) {
      modeItems.add (new ModeAdapter.Mode (getContext ().getString (R.string.camera), false));
    } else {
      modeItems.add (new ModeAdapter.Mode (getContext ().getString (R.string.camera), false));
      modeItems.add (new ModeAdapter.Mode (getContext ().getString (R.string.face_swap_title), false));
    }
    if (modeAdapter != null)
      modeAdapter.setModes (modeItems);


  }

  /**
   * Starts with two modes. A snap selection in the gallery and a tap on an item both switch mode,
   * but only while the listener reports current mode 3; the tap path also scrolls to the tapped
   * position.
   */
  private void initModeList() {

    modeItems = new ArrayList<> ();
    modeItems.add (new ModeAdapter.Mode (getContext ().getString (R.string.camera), false));
    modeItems.add (new ModeAdapter.Mode (getContext ().getString (R.string.face_swap_title), false));

    modeAdapter = new ModeAdapter (context);
    GalleryLayoutManager mModeLayoutManager = new GalleryLayoutManager (LinearLayoutManager.HORIZONTAL);
    mModeLayoutManager.attach (modeList);
    mModeLayoutManager.setOnItemSelectedListener (new GalleryLayoutManager.OnItemSelectedListener () {
      @Override
      public void onItemSelected(RecyclerView mRecyclerView, View item, int position) {
        if (!ClickFilter.isClickAllowed ()) {
          return;
        }

        // mode switching is only allowed in mode 3
        int currentMode = listener.getCurrentMode ();
        // Passes only when getCurrentMode returns 3; any other value ignores the selection.
        if (currentMode != 4 && currentMode == 3) {
          modeIndex = position;
          selectMode (modeIndex);
        }
      }
    });
    modeList.setAdapter (modeAdapter);
    modeAdapter.setModes (modeItems);
    modeAdapter.setOnModeClickListener (new ModeAdapter.OnModeClickListener () {
      @Override
      public void onItemClick(View view, int position) {
        if (!ClickFilter.isClickAllowed ()) {
          return;
        }
        int currentMode = listener.getCurrentMode ();
        if (currentMode != 4 && currentMode == 3) {
          modeIndex = position;
          modeList.smoothScrollToPosition (position);
          selectMode (modeIndex);
        }
      }
    });
  }

  /**
   * The poster list starts empty, so the start position given to attach and posterIndex are both
   * -1, and nextPoster returns at once until posters exist.
   */
  private void initPosterList() {
    posterModels = new ArrayList<> ();
    posterAdapter = new PosterAdapter (context);
    posterAdapter.setPosters (posterModels);
    posterAdapter.setOnPosterClickListener (new PosterAdapter.OnPosterClickListener () {
      @Override
      public void onItemClick(View view, int position) {
        // A tap only scrolls; the poster is reported by the item-selected callback below, through
        // selectPoster.
        posterIndex = position;
        posterList.smoothScrollToPosition (posterIndex);
      }
    });

    GalleryLayoutManager manager = new GalleryLayoutManager (LinearLayoutManager.HORIZONTAL);
    manager.attach (posterList, posterModels.size () - 1);
    manager.setItemTransformer (new com.pribetix.camera.view.GalleryItemTransformer ());
    manager.setOnItemSelectedListener (new GalleryLayoutManager.OnItemSelectedListener () {
      @Override
      public void onItemSelected(RecyclerView mRecyclerView, View item, int position) {
        // selectPoster forwards the poster only while posterPanelShown is true.
        posterIndex = position;
        selectPoster (posterIndex);
      }
    });
    posterList.setAdapter (posterAdapter);
    posterIndex = posterModels.size () - 1;
  }

  /**
   * A tap moves the adapter highlight from the old index to the new one, scrolls that item to the
   * centre and reports the filter, in that order, so filterIndex still holds the old value when
   * updateSelection runs.
   */
  private void initFilterList() {
    filterItems = new ArrayList<> ();
    loadFilterItems ();

    filterAdapter = new FilterAdapter (context);
    filterAdapter.setFilters (filterItems);
    filterAdapter.setOnItemClickListener (new FilterAdapter.OnItemClickListener () {
      @Override
      public void onItemClick(View view, int position) {
        filterAdapter.updateSelection (filterIndex, position);
        filterIndex = position;
        filterList.smoothScrollBy (computeFilterScrollOffset (filterIndex), 0);
        selectFilter (filterIndex);
      }
    });
    filterList.setLayoutManager (new LinearLayoutManager (context, LinearLayoutManager.HORIZONTAL, false));
    filterList.setAdapter (filterAdapter);
    // Passing the same index twice highlights the starting item, index 1, without clearing
    // another.
    filterAdapter.updateSelection (filterIndex, filterIndex);
  }

  /**
   * Flattens the filters into one list in the group order from getGroupNames; every listed group
   * name needs an entry in the map, since the inner loop iterates the value it gets.
   */
  private void loadFilterItems() {

    Map<String, List<Filter>> filtersMap = FilterHelper.getFilterMap ();

    List<String> groupNames = FilterHelper.getGroupNames (context, false);
    for (String groupName : groupNames) {
      List<Filter> filters = filtersMap.get (groupName);
      for (Filter filter : filters) {
        filterItems.add (new FilterItem (filter.localDrawableId, filter, true));
      }
    }
  }

  /**
   * Returns the horizontal delta that centres item index, taking every item as 72dp wide. At
   * density 3 the item is 216 px; for index 5 on a 1080 px screen the item starts at 1080, its
   * centre target is 1080 - 540 + 108 = 648, and with a current scroll of 200 the result is 448.
   */
  private int computeFilterScrollOffset(int index) {
    float itemWidth = dpToPx (72);
    int position = (int) (index * itemWidth);
    int center = (int) (position - getContext ().getResources ().getDisplayMetrics ().widthPixels / 2 + itemWidth / 2);
    int current = filterList.computeHorizontalScrollOffset ();
    return center - current;
  }

  /**
   * Returns true only when it has just closed an open composition selector; otherwise it changes
   * nothing and returns false.
   */
  @Override
  public boolean isChecked() {
    if (compositionVisible) {
      setCompositionVisible (false);
      return true;
    }
    return false;
  }

  /**
   * The first call inflates the stub and onInflate shows the selector; the stub leaves the
   * hierarchy once inflated, so later calls rely on compositionSelector being set and only toggle
   * visibility.
   */
  private void showComposition() {
    if (compositionSelector == null) {
      ViewStub viewStub = findViewById (R.id.composition_layout);
      viewStub.setOnInflateListener (this);
      viewStub.inflate ();
    } else {
      setCompositionVisible (true);
    }
  }

  @Override
  public void onInflate(ViewStub stub, View inflated) {
    if (stub.getId () == R.id.composition_layout) {
      compositionSelector = inflated.findViewById (R.id.camera_composition_selector_container);
      setCompositionVisible (true);
    }
  }

  /**
   * A repeated shape is ignored. A new one is reported to the listener, and the selector closes
   * unless the shape is a BlankGuide, which keeps it open.
   */
  @Override
  public void setShape(ShapeDrawer shape) {
    if (shape == currentComposition) {
      return;
    } else {
      currentComposition = shape;
    }

    if (listener != null) {
      listener.onCompositionSelected (shape);
    }
    if (!(shape instanceof BlankGuide)) {
      setCompositionVisible (false);
    }
  }

  @Override
  public void clear() {
    setCompositionVisible (false);
  }

  /**
   * Returns early when the state is unchanged; since compositionVisible starts false, clear and
   * isChecked can run before the selector is inflated without touching the null selector.
   */
  private void setCompositionVisible(final boolean visible) {
    if (compositionVisible == visible) {
      return;
    }
    compositionVisible = visible;
    listener.onCompositionVisibilityChanged(visible);
    if (visible) {
      // The selector sends its callbacks to this view only while it is open.
      compositionSelector.setListener (this);
    } else {
      compositionSelector.setListener (null);
    }
    ObjectAnimator animator;
    if (visible) {
      animator = ObjectAnimator.ofFloat (compositionSelector, "translationY",
          DisplayUtils.getScreenHeight (getContext ()),
          0);
    } else {
      animator = ObjectAnimator.ofFloat (compositionSelector, "translationY",
          0,
          DisplayUtils.getScreenHeight (getContext ()));
    }
    // Slides between a full screen height below and 0 in 300 ms. The view becomes VISIBLE as a
    // show starts and GONE only after a hide ends, so it stays drawn for the whole slide.
    animator.setDuration (300);
    animator.addListener (new AnimatorListenerAdapter () {
      @Override
      public void onAnimationStart(Animator animation) {
        if (visible) {
          compositionSelector.setVisibility (VISIBLE);
        }
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (!visible) {
          compositionSelector.setVisibility (GONE);
        }
      }
    });
    animator.start ();
  }

  /**
   * Brings the filter strip in from the right, fades the poster list out to the left and pushes
   * the mode row and bar down by the mode row's height; the poster list becomes GONE when this
   * finishes.
   */
  public void showFilterPanel() {
    if (filterPanelShown) {
      return;
    }
    // Cancelling a running hide lets this animation start from wherever the views stopped.
    if (hideAnimator != null) hideAnimator.cancel ();
    filterPanelShown = true;
    filterList.setVisibility (View.VISIBLE);
    filterAdapter.notifyDataSetChanged ();
    // Puts the strip at the offset the mode row is about to move to.
    filterList.setTranslationY (modeList.getHeight ());

    // Scaled to the distance left: from translationX 540 of 540 it takes 200 ms, from a hide
    // stopped at 270 it takes 100 ms.
    long duration = (long) (200 * (filterList.getTranslationX () / (float) screenHalfWidth));
    showAnimator = new AnimatorSet ();
    showAnimator.playTogether (
        ObjectAnimator.ofFloat (filterList, "translationX", filterList.getTranslationX (), 0),
        ObjectAnimator.ofFloat (filterList, "alpha", filterList.getAlpha (), 1),
        ObjectAnimator.ofFloat (posterList, "translationX", posterList.getTranslationX (), -screenHalfWidth),
        ObjectAnimator.ofFloat (posterList, "alpha", posterList.getAlpha (), 0),
        ObjectAnimator.ofFloat (modeList, "translationY", 0, modeList.getHeight ()), ObjectAnimator.ofFloat (bottomLayout, "translationY", 0, modeList.getHeight ()));
    showAnimator.addListener (new AnimatorListenerAdapter () {
      @Override
      public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd (animator);
        posterList.setVisibility (View.GONE);

      }
    });
    showAnimator.setDuration (Math.abs (duration));

    // When the bar is collapsed it is expanded first, and the slide is delayed by the slide's own
    // duration.
    if (!bottomPanelExpanded) {
      expandBottomPanel ();
      showAnimator.setStartDelay (Math.abs (duration));
    }
    showAnimator.start ();

    // Posted so the jump to the current filter happens after the now-visible list has been laid
    // out.
    filterList.post (new Runnable () {
      @Override
      public void run() {
        filterList.scrollBy (computeFilterScrollOffset (filterIndex), 0);
      }
    });
  }

  /**
   * Mirrors showFilterPanel: the strip slides back to +screenHalfWidth and fades out, the mode row
   * and bar return to 0, and the strip becomes GONE at the end. The poster list is not brought
   * back here.
   */
  public void hideFilterPanel() {
    if (!filterPanelShown) {
      return;
    }
    if (showAnimator != null) showAnimator.cancel ();
    filterPanelShown = false;

    // From translationX 0 this gives 200 ms; from a show stopped at 270 of 540 it gives 100 ms.
    long duration = (long) (200 * ((screenHalfWidth - filterList.getTranslationX ()) / (float) screenHalfWidth));
    hideAnimator = new AnimatorSet ();
    hideAnimator.playTogether (
        ObjectAnimator.ofFloat (filterList, "translationX", filterList.getTranslationX (), screenHalfWidth),
        ObjectAnimator.ofFloat (filterList, "alpha", filterList.getAlpha (), 0),
        ObjectAnimator.ofFloat (modeList, "translationY", modeList.getHeight (), 0),
        ObjectAnimator.ofFloat (bottomLayout, "translationY", modeList.getHeight (), 0)
    );
    hideAnimator.addListener (new AnimatorListenerAdapter () {
      @Override
      public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd (animator);
        filterList.setVisibility (View.GONE);
      }
    });
    hideAnimator.setDuration (Math.abs (duration)).start ();

    // The collapse starts after the slide's duration, so the two run one after the other, and is
    // skipped while posterPanelShown is true.
    if (!posterPanelShown) {
      collapseBottomPanel ((int) Math.abs (duration));
    }
  }


  /**
   * Hands the value to DisplayUtils.rotateView for four buttons and to the filter adapter, only
   * when it differs from the static last value, which it then updates.
   */
  public void setTintColor(int tintColor) {
    if (tintColor != currentTintColor) {
      DisplayUtils.rotateView (filterButton, tintColor);
      DisplayUtils.rotateView (compositionButton, tintColor);
      DisplayUtils.rotateView (recentButton, tintColor);
      DisplayUtils.rotateView (posterPipButton, tintColor);
      filterAdapter.setRotationAngle (tintColor);
      currentTintColor = tintColor;
    }
  }

  /**
   * Redraws the lists, for a camera screen shown again.
   */
  public void refresh() {
    filterAdapter.notifyDataSetChanged ();
    modeAdapter.notifyDataSetChanged ();
  }

  public boolean isFilterPanelShown() {
    return filterPanelShown;
  }

  public boolean isPosterPanelShown() {
    return posterPanelShown;
  }

  /**
   * A repeated index is ignored, and nothing changes without a listener. The selected flags are
   * set at once in the loop, while the adapter refresh and scroll are posted, so the redraw
   * already sees the new flags.
   */
  public void selectMode(int newModeIndex) {
    if (newModeIndex != selectedModeIndex) {
      if (listener != null) {
        listener.onModeSelected(newModeIndex);
        selectedModeIndex = newModeIndex;
        modeList.post(new Runnable() {
          @Override
          public void run() {
            modeAdapter.notifyDataSetChanged();
            modeList.smoothScrollToPosition(selectedModeIndex);
          }
        });
        for (int index = 0; index < modeItems.size(); index++) {
          if (index == newModeIndex) {
            modeItems.get(index).selected = true;
          } else {
            modeItems.get(index).selected = false;
          }
        }
      }
    }
  }

  /**
   * In poster mode the composition is reset to the original through CompositionManager and its
   * tint applied; INVISIBLE keeps the composition button's space in the layout.
   */
  public void setIsPoster(boolean poster) {
    this.isPoster = poster;
    if (poster) {
        setTintColor(CompositionManager.getInstance().selectOriginal().getTintColor());
        compositionLayout.setVisibility(View.INVISIBLE);
    } else {
        compositionLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * When the flag is false, filter items are not selectable, the mode highlight is off and the
   * white icons are used; when true, the opposite with black icons.
   */
  public void setIconTheme(boolean isVideoMode) {
    if (!isVideoMode) {
      if (filterAdapter != null) {
        filterAdapter.setSelectable(false);
      }
      if (modeAdapter != null) {
        modeAdapter.setHighlightSelected(false);
      }
      compositionButton.setImageResource(R.drawable.camera_bottom_composition_button_icon_white);
      filterButton.setImageResource(R.drawable.camera_bottom_filter_button_icon_white);
      posterPipButton.setImageResource(R.drawable.camera_poster_pip_white);
    } else {
      if (filterAdapter != null) {
        filterAdapter.setSelectable(true);
      }
      if (modeAdapter != null) {
        modeAdapter.setHighlightSelected(true);
      }
      compositionButton.setImageResource(R.drawable.camera_bottom_composition_button_icon_black);
      filterButton.setImageResource(R.drawable.camera_bottom_filter_button_icon_black);
      posterPipButton.setImageResource(R.drawable.camera_poster_pip_black);
    }

    if (modeAdapter != null) {
      modeAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Handles only VISIBLE and INVISIBLE; GONE changes nothing. Depending on the filter panel,
   * either the filter strip or the mode row is switched. The capture background is never hidden
   * and shows the cancel drawable while the rest is invisible.
   */
  public void setVisibilityWithoutTakePicBtn(int visibility) {
    if (visibility == VISIBLE) {
      if (isFilterPanelShown()) {
        filterList.setVisibility(VISIBLE);
      } else {
        modeLayout.setVisibility(VISIBLE);
      }
      recentLayout.setVisibility(VISIBLE);
      filterLayout.setVisibility(VISIBLE);
      takePictureBackground.setImageResource(R.drawable.camera_bottom_takepicture_img_bg);
      takePictureButton.setVisibility(VISIBLE);
    } else if (visibility == INVISIBLE) {
      if (isFilterPanelShown()) {
        filterList.setVisibility(INVISIBLE);
      } else {
        modeLayout.setVisibility (INVISIBLE);
      }
      recentLayout.setVisibility(INVISIBLE);
      filterLayout.setVisibility(INVISIBLE);
      takePictureBackground.setImageDrawable(captureDelayCancelDrawable);
      takePictureButton.setVisibility(INVISIBLE);
    }
  }

  /**
   * modeIndex is restored from the stored settings, while mode 0 is selected; selectMode ignores
   * index 0 when it was the last selection, so a second attach does not call the listener again.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    modeIndex = CameraSettings.getInstance ().getCurrentMode ();
    selectMode (0);

  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  /**
   * The value from getCurrentMode controls whether the mode picker may switch: only 3 allows it.
   */
  public interface Listener {
    void onModeSelected(int mode);

    void onFilterSelected(Filter filterItem);

    void onPosterSelected(PosterModel posterItem);

    void onCompositionSelected(ShapeDrawer shapeDrawer);

    void onCompositionVisibilityChanged(boolean visible);

    void onRecentClicked();

    void onTakePictureClicked();

    int getCurrentMode();
  }

  /**
   * Needs a listener set; it is called without a null check.
   */
  public void onRecentButtonClick() {
    listener.onRecentClicked ();
  }

  public void onTakePictureClick() {
    listener.onTakePictureClicked ();
  }

  /**
   * Stops at the last poster and does not call selectPoster itself; the scroll leaves that to the
   * item-selected callback set up in initPosterList.
   */
  public void nextPoster() {
    if (posterIndex >= posterModels.size () - 1) {
      return;
    }
    posterIndex += 1;
    posterList.smoothScrollToPosition (posterIndex);
  }

  public void previousPoster() {
    if (posterIndex == 0) {
      return;
    }

    posterIndex -= 1;
    posterList.smoothScrollToPosition (posterIndex);
  }

  /**
   * Wraps from the first filter to the last: with 10 items at index 0 it moves to 9 and calls
   * updateSelection(0, 9). Needs at least one filter. The strip scrolls only while it is shown,
   * but the filter is reported either way.
   */
  public void previousFilter() {
    filterIndex -= 1;
    if (filterIndex < 0) {
      filterIndex = filterItems.size () - 1;
      filterAdapter.updateSelection (0, filterIndex);
    } else {
      filterAdapter.updateSelection (filterIndex + 1, filterIndex);
    }
    selectFilter (filterIndex);
    if (filterPanelShown) {
      filterList.smoothScrollBy (computeFilterScrollOffset (filterIndex), 0);
    }

  }

  /**
   * Wraps from the last filter to the first: with 10 items at index 9 it moves to 0 and calls
   * updateSelection(9, 0).
   */
  public void nextFilter() {
    filterIndex += 1;
    if (filterIndex >= filterItems.size ()) {
      filterIndex = 0;
      filterAdapter.updateSelection (filterItems.size () - 1, filterIndex);
    } else {
      filterAdapter.updateSelection (filterIndex - 1, filterIndex);
    }
    selectFilter (filterIndex);
    if (filterPanelShown) {
      filterList.smoothScrollBy (computeFilterScrollOffset (filterIndex), 0);
    }
  }

  /**
   * Unlike the filters, modes do not wrap: it stays at 0 at the start.
   */
  public void previousMode() {
    if (!ClickFilter.isClickAllowed ()) {
      return;
    }

    int currentMode = listener.getCurrentMode ();
    if (currentMode != 4 && currentMode == 3) {
      modeIndex -= 1;
      if (modeIndex < 0) {
        modeIndex = 0;
      }
      modeList.smoothScrollToPosition (modeIndex);
      selectMode (modeIndex);
    }
  }

  /**
   * Also does not wrap; it returns when already on the last mode.
   */
  public void nextMode() {
    if (!ClickFilter.isClickAllowed ()) {
      return;
    }
    int currentMode = listener.getCurrentMode ();
    if (currentMode != 4 && currentMode == 3) {
      if (modeIndex == modeItems.size () - 1) {
        return;
      }

      modeIndex += 1;
      modeList.smoothScrollToPosition (modeIndex);
      selectMode (modeIndex);
    }
  }

  /**
   * Both start at -1 so the first real selection is never dropped as a repeat.
   */
  private int selectedPosterIndex = -1;
  private int selectedFilterIndex = -1;

  /**
   * Forwards the chosen poster only while the poster panel is shown; otherwise it resets to -1 and
   * sends EmptyPosterModel, so the next real selection is never taken for a repeat.
   */
  public void selectPoster(int posterIndex) {
    if (selectedPosterIndex == posterIndex) {
      return;
    }
    selectedPosterIndex = posterIndex;

    if (selectedPosterIndex != -1 && posterPanelShown) {
      this.listener.onPosterSelected (posterModels.get (selectedPosterIndex));
    }
    else {
      selectedPosterIndex = -1;
      this.listener.onPosterSelected (EmptyPosterModel.getInstance ());
    }
  }

  /**
   * Drops a repeat of the last index; the index must be within filterItems.
   */
  public void selectFilter(int filterIndex) {
    if (selectedFilterIndex == filterIndex) {
      return;
    }
    selectedFilterIndex = filterIndex;

    this.listener.onFilterSelected (filterItems.get (selectedFilterIndex).filter);
  }

  /**
   * Animates the bar's layout height from its current pixel value to expandedHeight. Each frame it
   * writes the height back through setLayoutParams and rescales the top and bottom padding to
   * match.
   */
  private void expandBottomPanel() {
    if (bottomPanelExpanded) {
      return;
    }

    if (collapseAnimator != null) {
      collapseAnimator.cancel ();
    }
    bottomPanelExpanded = true;
    final ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams ();
    long duration = (long) (200 * ((layoutParams.height - collapsedHeight) / (float) (expandedHeight - collapsedHeight)));
    expandAnimator = ValueAnimator.ofInt (layoutParams.height, expandedHeight);
    expandAnimator.addUpdateListener (new ValueAnimator.AnimatorUpdateListener () {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue ();
        layoutParams.height = height;
        bottomLayout.setLayoutParams (layoutParams);
        bottomLayout.setPadding (0, computePaddingForHeight (height), 0, computePaddingForHeight (height));
      }
    });
    expandAnimator.setDuration (Math.abs (duration)).start ();
    expandAnimator.start ();
  }

  /**
   * Interpolates padding linearly from 6dp when collapsed to 24dp when expanded. At density 3 that
   * is 18 px at 216, 72 px at 360, and 18 + 54 * 0.5 = 45 px at 288.
   */
  private int computePaddingForHeight(int height) {
    return (int) (dpToPx (6) + (dpToPx (24) - dpToPx (6)) * ((height - collapsedHeight) / (float) (expandedHeight - collapsedHeight)));
  }

  /**
   * The delay comes from hideFilterPanel, so the bar shrinks only after the strip has slid out;
   * cancelling a running expand first lets it shrink from the current height.
   */
  private void collapseBottomPanel(int delay) {
    if (!bottomPanelExpanded) {
      return;
    }

    if (expandAnimator != null) {
      expandAnimator.cancel ();
    }

    bottomPanelExpanded = false;
    final ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams ();
    long duration = (long) (200 * ((expandedHeight - layoutParams.height) / (float) (expandedHeight - collapsedHeight)));
    collapseAnimator = ValueAnimator.ofInt (layoutParams.height, collapsedHeight);
    collapseAnimator.addUpdateListener (new ValueAnimator.AnimatorUpdateListener () {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue ();
        layoutParams.height = height;
        bottomLayout.setLayoutParams (layoutParams);
        bottomLayout.setPadding (0, computePaddingForHeight (height), 0, computePaddingForHeight (height));

      }
    });
    collapseAnimator.setDuration (Math.abs (duration)).setStartDelay (delay);
    collapseAnimator.start ();

  }


  /**
   * Rounds to the nearest pixel by adding 0.5 before truncating: 6dp at density 2.75 is 16.5 +
   * 0.5, giving 17.
   */
  public int dpToPx(float dp) {
    return (int) (dp * getResources ().getDisplayMetrics ().density + 0.5f);
  }

}
