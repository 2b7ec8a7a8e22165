/*
 * Drives the watermark step of the editor. It fills the style list from buildDefaultItems, swaps
 * the tool menu and the style list with a slide, and turns the selected row into a bitmap drawn on
 * both the photo view's drawable and the square view's watermark canvas. Taps arrive through
 * onItemClick and text edits through onSave, while enterEditMode, handleBack and confirmEdit move
 * between mode 1 and mode 2. selectedIndex, lastIndex and the saved positions carry state across
 * one visit to mode 2, and a main-looper handler hides the one-time tip.
 */
package com.fennomex.camera.lite.edit.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.edit.instagram.InstagramEditView;
import com.fennomex.camera.lite.makeup.internal.view.MakeupBaseAdapter;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.DisplayUtils;
import com.fennomex.camera.lite.utils.WatermarkController;
import com.fennomex.camera.lite.views.EditWaterMarkStyleView;
import com.fennomex.camera.lite.widget.PhotoBitmapDrawable;
import com.fennomex.camera.lite.widget.PhotoView;

import brimeren.GuideView;
import brimeren.ImageSaver;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterMarkEditController implements MakeupBaseAdapter.ItemClickListener, EditWaterMarkStyleView.SaveListener {

  InstagramEditView instagramView;
  private Context context;
  private View menuView;
  private View editorView;
  private RecyclerView menuRecycler;
  private EditMenuWaterMarkRecyclerAdapter menuAdapter;
  private GuideView tipPopup;
  private EditWaterMarkStyleView styleView;
  private PhotoView photoView;
  /**
   * 1 while the tool menu shows, 2 while the style list shows; enterEditMode, handleBack and
   * confirmEdit test it.
   */
  private int mode;
  /**
   * The row that confirmEdit reselects: enterEditMode sets it to 0 when no watermark is added, and
   * handleBack sets it to lastIndex.
   */
  private int selectedIndex;
  /**
   * The most recently chosen or applied row; selectItem, applyWaterMark and enterEditMode update
   * it, and handleBack returns to it.
   */
  private int lastIndex;
  /**
   * Square-view and layoutHelper watermark positions captured by saveState when mode 2 opens; only
   * confirmEdit puts them back, through restoreState.
   */
  private int savedCanvasX;
  private int savedCanvasY;
  private int savedScrollX;
  private int savedScrollY;
  private WatermarkController layoutHelper;
  private EditRecordHolder weatherInfo;

  private Handler handler;

  /**
   * Shows the watermark styles in menuRecycler, which takes turns with the tool menu (menuView):
   * the tool menu in mode 1, the styles in mode 2. layoutHelper puts the chosen watermark on the
   * photo view and the square view and opens this menu when the watermark is tapped. Starts in
   * mode 1 without a watermark.
   */
  public WaterMarkEditController(Activity activity, View menuView, RecyclerView menuRecycler,
      EditWaterMarkStyleView styleView, PhotoView photoView, InstagramEditView instagramView,
      WatermarkController layoutHelper) {
    this.context = activity;
    this.menuView = menuView;
    this.editorView = menuRecycler;
    this.menuRecycler = menuRecycler;
    this.styleView = styleView;
    this.photoView = photoView;
    this.instagramView = instagramView;
    this.layoutHelper = layoutHelper;
    this.weatherInfo = EditRecordHolder.getInstance();
    this.mode = 1;
    handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        // Message 0 takes the tip away a while after it was shown.
        if (msg.what == 0) {
          hideTip();
        }
      }
    };
    menuAdapter = new EditMenuWaterMarkRecyclerAdapter();
    menuAdapter.activity = activity;
    menuAdapter.setItems(buildDefaultItems());
    menuAdapter.setItemClickListener(this);
    menuRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    menuRecycler.setAdapter(menuAdapter);
    styleView.setSaveListerner(this);
    layoutHelper.setMainListener(this);
    photoView.setDownListner(layoutHelper);
  }

  /**
   * Row 0 removes the watermark; then the date (type 2), the place (type 1) and the weather
   * (type 3), whose image follows the weather code. Their text goes into the middle of the
   * image, in asset pixels.
   */
  private static List<EditMenuWaterMarkRecyclerAdapter.WaterMarkItem> buildDefaultItems() {
    List<EditMenuWaterMarkRecyclerAdapter.WaterMarkItem> items = new ArrayList<>();
    EditMenuWaterMarkRecyclerAdapter.WaterMarkItem remove = new EditMenuWaterMarkRecyclerAdapter.WaterMarkItem();
    remove.thumbPath = "watermark/remove.png";
    items.add(remove);

    EditMenuWaterMarkRecyclerAdapter.WaterMarkItem time = new EditMenuWaterMarkRecyclerAdapter.WaterMarkItem();
    time.type = 2;
    time.imagePath = "watermark/time.png";
    time.thumbPath = time.imagePath;
    time.textBounds = new Rect(24, 12, 296, 68);
    time.textSize = 20;
    time.editable = true;
    items.add(time);

    EditMenuWaterMarkRecyclerAdapter.WaterMarkItem place = new EditMenuWaterMarkRecyclerAdapter.WaterMarkItem();
    place.type = 1;
    place.imagePath = "watermark/place.png";
    place.thumbPath = place.imagePath;
    place.textBounds = new Rect(24, 12, 296, 68);
    place.textSize = 20;
    place.editable = true;
    items.add(place);

    EditMenuWaterMarkRecyclerAdapter.WaterMarkItem weather = new EditMenuWaterMarkRecyclerAdapter.WaterMarkItem();
    weather.type = 3;
    weather.thumbPath = "watermark/weather_sunny.png";
    weather.weatherTexts = new HashMap<>();
    weather.weatherTexts.put(1, "watermark/weather_cloudy.png");
    weather.weatherTexts.put(2, "watermark/weather_stormy.png");
    weather.weatherTexts.put(3, "watermark/weather_snowy.png");
    weather.weatherTexts.put(4, "watermark/weather_sunny.png");
    weather.weatherTexts.put(5, "watermark/weather_cloudy.png");
    weather.weatherTexts.put(6, "watermark/weather_foggy.png");
    weather.weatherTexts.put(7, "watermark/weather_rainy.png");
    weather.textBounds = new Rect(96, 12, 296, 68);
    weather.textSize = 20;
    items.add(weather);
    return items;
  }

  public int getCurrentIndex() {
    return selectedIndex;
  }


  public int getMode() {
    return mode;
  }

  /**
   * Does nothing when already in mode 2. Without a watermark the list opens on row 0, otherwise on
   * the current selectedIndex, and lastIndex starts equal to it.
   */
  public void enterEditMode() {
    if (mode == 2) {
      return;
    }
    mode = 2;
    slideSwitch(menuView, editorView);
    if(!this.layoutHelper.isAddWaterMark()){
      selectedIndex = 0;
    }
    saveState();
    lastIndex = selectedIndex;
    // For a place or date row this can go through the adapter's permission and consent checks
    // before the row is marked.
    menuAdapter.selectItem(selectedIndex);
    menuRecycler.scrollToPosition(selectedIndex);
  }

  /**
   * Each source is read only when present; otherwise the fields keep their earlier values.
   */
  private void saveState(){
    if(instagramView.getWaterCanvas() != null){
      savedCanvasX = instagramView.getWaterCanvas().getPositionX();
      savedCanvasY = instagramView.getWaterCanvas().getPositionY();
    }
    if(layoutHelper != null){
      savedScrollX = layoutHelper.getWatermarkX();
      savedScrollY = layoutHelper.getWatermarkY();
    }
  }

  /**
   * Moves both watermarks back to the positions captured on entry while keeping their current size
   * rects.
   */
  private void restoreState(){
    if(instagramView.getWaterCanvas() != null){
      instagramView.updateWaterMark(savedCanvasX, savedCanvasY, instagramView.getDstRect());
    }

    if(layoutHelper != null){
      layoutHelper.setWatermarkBounds(savedScrollX, savedScrollY, layoutHelper.getWatermarkBounds());
    }
  }

  /**
   * Has no mode guard, so it replays the slide and hides the style editor and tip even when
   * already in mode 1.
   */
  public void enterMenuMode() {
    mode = 1;
    hideTip();
    slideSwitch(editorView, menuView);
    styleView.setVisibility(View.GONE);
  }

  /**
   * Returns false in mode 1 so the caller handles back itself. In mode 2 it clears the photo
   * overlay when no row is selected, returns to lastIndex, records that row's kind for statistics
   * (2 time, 1 address, 3 weather) and goes back to the menu; a null row skips the statistics.
   */
  public boolean handleBack() {
    if (mode == 2) {
      if (photoView.getDrawable() != null && photoView.getDrawable() instanceof PhotoBitmapDrawable && menuAdapter != null
          && menuAdapter.getSelectedPosition() ==-1) {
        ((PhotoBitmapDrawable) photoView.getDrawable()).setOverlayBitmap(null, 0);
        photoView.postInvalidate();
      }
      selectedIndex = lastIndex;
      // Row 0 leaves the add flag as it is; any other row turns it on.
      if(selectedIndex != 0){
        layoutHelper.setAddWaterMark(true);
      }
      EditMenuWaterMarkRecyclerAdapter.WaterMarkItem item = (EditMenuWaterMarkRecyclerAdapter.WaterMarkItem) menuAdapter.getItem(selectedIndex);
      if(item == null){
        enterMenuMode();
        return true;
      }
      if (item.type == 2) {
        PhotoEditStatisUtils.getInstance().setWatermark("time");
      } else if (item.type == 1) {
        PhotoEditStatisUtils.getInstance().setWatermark("address");
      }else if(item.type == 3){
        PhotoEditStatisUtils.getInstance().setWatermark("weather");
      }
      enterMenuMode();
      return true;
    }
    return false;
  }

  /**
   * In mode 2 it reselects selectedIndex, sets the add flag from it (off for row 0, on otherwise),
   * redraws, restores the saved positions, returns to the menu and returns true. In mode 1 it
   * returns false.
   */
  public boolean confirmEdit() {
    if (mode == 2) {
      if (menuAdapter != null) {
        menuAdapter.selectItem(selectedIndex);
        if (selectedIndex == 0) {
          layoutHelper.setAddWaterMark(false);
        } else {
          layoutHelper.setAddWaterMark(true);
        }
        applyWaterMark(false);
      }
      restoreState();
      enterMenuMode();
      return true;
    }
    return false;
  }


  /**
   * Plays two 400 ms slides one after the other, about 800 ms in all: out moves down by its own
   * height and turns INVISIBLE, and only then does in rise from one height below into place and
   * turn VISIBLE.
   */
  private void slideSwitch(final View out, final View in) {
    //slide down animation
    final Animation outAnimation = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f);
    outAnimation.setDuration(400);
    //slide up animation
    final Animation inAnimation = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
    inAnimation.setDuration(400);

    out.startAnimation(outAnimation);
    outAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        out.setVisibility(View.INVISIBLE);
        in.startAnimation(inAnimation);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    inAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        in.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
  }


  /**
   * Returns null when no row past 0 is selected or the asset can't be read or decoded; otherwise
   * it returns a mutable copy of the row's asset with its text drawn in. text true means the style
   * editor has just saved: for date and place rows the editor's text becomes the cached text and
   * the editor is cleared.
   */
  public Bitmap buildWaterMarkBitmap(boolean text) {
    if(menuAdapter!= null){
      int position = menuAdapter.getSelectedPosition();
      if (position > 0) {
        EditMenuWaterMarkRecyclerAdapter.WaterMarkItem item = (EditMenuWaterMarkRecyclerAdapter.WaterMarkItem) menuAdapter
            .getItem(position);
        String inputText = getTextForType(item.type);
        String resultText;
        styleView.setTextLength(item.type);
        // Fresh source text and not a save: after the first build, date and place rows reuse the
        // cached text and push it into the editor, while weather always takes the current
        // temperature.
        if (!TextUtils.isEmpty(inputText) && !text) {
          if (item.type != 3) {
            if (TextUtils.isEmpty(item.cachedText)) {
              styleView.setText(inputText);
              item.cachedText = inputText;
              resultText = inputText;
            } else {
              styleView.setText(item.cachedText);
              resultText = item.cachedText;
            }
          }else{
            //weather only
            resultText = inputText;
          }
        }else if ((item.type == 2 || item.type == 1) && text) {
          // A save for a date or place row, where the editor's text replaces the cache.
          item.cachedText = styleView.getText();
          styleView.setText("");
          resultText = item.cachedText;
        } else {
          // No fresh text, or a weather save: the cache wins for date and place rows, and the
          // editor's text is used otherwise.
          if ((item.type == 2 || item.type == 1) && !TextUtils.isEmpty(item.cachedText)) {
            resultText = item.cachedText;
          } else {
            resultText = styleView.getText();
          }
        }

        try {
          BitmapFactory.Options opts = new BitmapFactory.Options();
          // Mutable ARGB_8888, so the Canvas below can draw on the decoded bitmap.
          opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
          opts.inMutable = true;
          Bitmap result = null;
          if(!TextUtils.isEmpty(item.imagePath)){
            try (InputStream in = context.getAssets().open(item.imagePath)) {
              result = BitmapFactory.decodeStream(in, null, opts);
            }
          } else if(item.weatherTexts != null && item.type == 3){
            // Weather has no imagePath, so its picture comes from the weather code through
            // getTextByCode.
            String path = getTextByCode(item.weatherTexts);
            try (InputStream in = context.getAssets().open(path)) {
              result = BitmapFactory.decodeStream(in, null, opts);
            }
          }
          if (result == null) {
            return null;
          }
          // Empty text falls back to a placeholder, which the place row swaps for its own label;
          // the date row is then wrapped with a leading marker and a trailing space.
          if (TextUtils.isEmpty(resultText)) {
            resultText = "Speaks";
          }
          if (item.type == 1) {
            if ("Speaks".equals(resultText)) {
              resultText = "Place";
            }
          }
          if(item.type == 2){
            resultText = "?" + resultText + " ";
          }
          // A row without textBounds is returned as the bare image.
          if (item.textBounds == null) {
            return result;
          }
          Canvas c = new Canvas(result);
          Paint paint = new Paint();
          paint.setAntiAlias(true);
          paint.setColor(Color.WHITE);

          Rect textBounds = item.textBounds;
          // Filled from textBounds on first use and kept afterwards, so both fields then name the
          // same Rect object.
          if(item.dstBounds == null){
            item.dstBounds = item.textBounds;
          }
          Rect dstBounds = item.dstBounds;

          Rect temp = new Rect();
          // Starts from the row's size in dp converted to pixels, and the loop lowers it by at
          // least one pixel before the first measurement. Example: with the 272-pixel-wide box
          // 24..296 and a start of 40 px, sizes 39, 38 and so on are tried until the measured
          // width is at most 272.
          float initSize = DisplayUtils
              .dpToPx(context, item.textSize);
          if (item.type == 2 ) {
            ImageSaver.applyFont(paint, context);
          } else {
            Typeface typeface = null;
            paint.setTypeface(typeface);
          }
          // shrink the text size until the text fits into its bounds
          do {
            initSize--;
            paint.setTextSize(initSize);
            paint.getTextBounds(resultText, 0, resultText.length(), temp);
          } while (temp.width() > textBounds.width());

          // Fake bold is added after sizing, so the fit was measured without it.
          if(item.flagEnabled){
            paint.setFlags(paint.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
          }

          Rect arrowBounds = new Rect();
          paint.getTextBounds("", 0, 0, arrowBounds);
          // Centres the measured text box on textBounds. Example: textBounds 24,12,296,68 has
          // centre 160,40, and a measured box 0,-30,200,6 has centre 100,-12, so the text is drawn
          // at 60,52.
          c.drawText(resultText, textBounds.centerX() - temp.centerX(), textBounds.centerY() - temp.centerY(),paint);

          c.drawText("", dstBounds.centerX() - arrowBounds.centerX(), dstBounds.centerY() - arrowBounds.centerY(), paint);
          return result;
        } catch (IOException e) {
          return null;
        }
      }
    }
    return null;

  }

  /**
   * Gives the source text for each type: 1 the location, 2 today's date as a two-digit year, month
   * and day separated by spaces, 3 the temperature. Types 1 and 3 fall back to fixed texts when
   * EditRecordHolder holds no weather, and any other type gives null.
   */
  private String getTextForType(int type) {
    Date date;
    switch (type) {
      case 0:
        break;
      case 1:
        if(weatherInfo != null && weatherInfo.weather != null) {
          return weatherInfo.weather.location;
        }else {
          return "Place";
        }
      case 2:
        date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yy MM dd");
        return sdf.format(date);

      case 3:
        if(weatherInfo != null && weatherInfo.weather != null) {
          return weatherInfo.weather.temperature;
        }else {
          return "20℃";
        }
    }
    return null;
  }

  /**
   * Maps the weather code to a key of the row's image map, and the first matching range wins; with
   * no weather data the key is 4. Order matters: 35 hits the 5..10-or-35 test before 31..36, so it
   * gives key 7, not 4. Codes 0, 11, 12, 39, 40 and 47 match no range and give key 5.
   */
  private String getTextByCode(Map<Integer, String> weatherTexts){
    if(weatherInfo == null || weatherInfo.weather == null ){
      return weatherTexts.get(4);
    }
    if((weatherInfo.weather.code >=1 && weatherInfo.weather.code<=4) || weatherInfo.weather.code == 37 || weatherInfo.weather.code == 38){
      return weatherTexts.get(2);
    }else if((weatherInfo.weather.code >=5 && weatherInfo.weather.code<=10) || weatherInfo.weather.code == 35){
      return weatherTexts.get(7);
    }else if(weatherInfo.weather.code >=13 && weatherInfo.weather.code<=18){
      return weatherTexts.get(3);
    }else if(weatherInfo.weather.code >=19 && weatherInfo.weather.code<=22){
      return weatherTexts.get(6);
    }else if(weatherInfo.weather.code >=23 && weatherInfo.weather.code<=30){
      return weatherTexts.get(1);
    }else if(weatherInfo.weather.code >=31 && weatherInfo.weather.code<=36){
      return weatherTexts.get(4);
    }else if(weatherInfo.weather.code >=41 && weatherInfo.weather.code<=46){
      return weatherTexts.get(3);
    }else if(weatherInfo.weather.code != 45 && weatherInfo.weather.code != 40 && weatherInfo.weather.code >47){
      return weatherTexts.get(4);
    }
    return weatherTexts.get(5);
  }

  @Override
  public void onItemClick(View v, int position) {
    selectItem(v, position, true);
  }

  /**
   * Row 0, which has type 0, resets the editor text to the placeholder. For an editable row with
   * text bounds, a tap on the row that is already selected opens the style editor and hides the
   * tip, while a first tap leaves the editor's visibility as it was; any other case hides the
   * editor.
   */
  public void selectItem(View v, int position, boolean showTip) {
    EditMenuWaterMarkRecyclerAdapter.WaterMarkItem item = (EditMenuWaterMarkRecyclerAdapter.WaterMarkItem) menuAdapter
        .getItem(position);
    if(item.type != 2 && item.type !=1 && item.type != 3){
      styleView.setText("Speaks");
    }
    if (position != 0 && item.textBounds != null && item.editable && showTip) {
      styleView.setTextLength(item.type);
      styleView.restoreSavedText();
      if(menuAdapter.getSelectedPosition() == position){
        styleView.setVisibility(View.VISIBLE);
        hideTip();
      }
    } else {
      styleView.setVisibility(View.GONE);
    }
    // Row 0 removes the watermark: it is marked only when layoutHelper supports watermarks,
    // otherwise lastIndex stays marked, and lastIndex becomes 0 either way.
    if (position == 0) {
      menuAdapter.selectItem(layoutHelper.isWatermarkSupported() ? position: lastIndex);
      lastIndex = position;
      layoutHelper.setAddWaterMark(false);
    } else {
      lastIndex = position;
      layoutHelper.setAddWaterMark(true);
      // When the adapter has to ask for consent, the selection and the callback's redraw wait for
      // the grant; the direct applyWaterMark below then still draws the row that was selected
      // before and sets lastIndex back to it.
      menuAdapter.selectItem(position, new MakeupBaseAdapter.ItemCallback() {
        @Override
        public void onItemSelected() {
          applyWaterMark(false);
        }
      });
      updateTipForSelection();
      applyWaterMark(false);
    }
  }

  /**
   * Shows the tip for a selected editable row with text bounds and hides it for other selected
   * rows; with row 0 or nothing selected it does nothing.
   */
  private void updateTipForSelection() {
    if (menuAdapter != null) {
      int position = menuAdapter.getSelectedPosition();
      if (position > 0) {
        EditMenuWaterMarkRecyclerAdapter.WaterMarkItem item = (EditMenuWaterMarkRecyclerAdapter.WaterMarkItem) menuAdapter
            .getItem(position);
        if (item != null && item.textBounds != null && item.editable) {
          showTip();
        } else {
          hideTip();
        }
      }
    }
  }

  /**
   * Runs only while the setting says the tip was never shown. It marks the tip as shown at once
   * and posts message 0 to hide it after 3000 ms, so later calls skip it.
   */
  private void showTip() {
    if (!CameraSettings.getInstance().isWatermarkTip()) {
      tipPopup = new GuideView.Builder(context).setTargetView(editorView)
          .setGravity(Gravity.TOP)
          .setText(R.string.tap_to_edit)
          .setAnimated(true)
          .setDismissOnTouchOutside(true)
          .setDismissOnTouchInside(true)
          .setModal(false)
          .build();
      tipPopup.show();
      CameraSettings.getInstance().markWatermarkTipShown();
      handler.sendEmptyMessageDelayed(0, 3000);
    }
  }

  /**
   * tipPopup is kept after dismissing, so later calls dismiss it again; each of those calls also
   * marks the tip as shown.
   */
  private void hideTip() {
    if (tipPopup != null) {
      tipPopup.dismiss();
      CameraSettings.getInstance().markWatermarkTipShown();
    }
  }

  /**
   * Draws only when the photo view holds a PhotoBitmapDrawable and a row past 0 is selected,
   * putting the same bitmap and the row's rotation on the square view's canvas and on the photo
   * overlay. lastIndex follows the selected row even when nothing is drawn.
   */
  private void applyWaterMark(boolean forecolor) {
    if (photoView.getDrawable() != null && photoView.getDrawable() instanceof PhotoBitmapDrawable) {
      Bitmap bitmap = buildWaterMarkBitmap(forecolor);
      if (bitmap != null) {
        int position = menuAdapter.getSelectedPosition();
        if (position > 0) {
          EditMenuWaterMarkRecyclerAdapter.WaterMarkItem item = (EditMenuWaterMarkRecyclerAdapter.WaterMarkItem) menuAdapter
              .getItem(position);
          if (instagramView != null && instagramView.getWaterCanvas() != null) {
            instagramView.getWaterCanvas().setWatermark(bitmap, item.rotation);
            instagramView.invalidate();
          }
          ((PhotoBitmapDrawable) photoView.getDrawable()).setOverlayBitmap(bitmap, item.rotation);
          photoView.invalidate();
        }
      }
    }
    lastIndex = menuAdapter.getSelectedPosition();
  }

  @Override
  public void onSave() {
    if(styleView.isPresetLength()){
      applyWaterMark(true);
      styleView.setVisibility(View.GONE);
    }else{
      styleView.setVisibility(View.GONE);
      applyWaterMark(true);
    }
  }
}
