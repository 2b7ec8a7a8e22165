/*
 * Shows a slider panel that adjusts one value of its menu item, and forwards slider moves, close
 * taps and save taps to an AdjustPanel listener passed in through setData. initView binds the
 * views and then calls updateSeekBar, which sets up the slider from the menu id and the listener's
 * current value. The listener and menu item must therefore be set before initView, or the slider
 * is not set up. Closing plays the slide-down animation and only then calls onCancel, while saving
 * calls onConfirm at once.
 */
package brimeren;

import android.view.View;
import android.widget.TextView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.model.AdjustItem;
import com.fennomex.camera.lite.views.SeekBarView;

public class AdjustOperationView extends BaseOperation implements View.OnClickListener {

  private AdjustPanel adjustListener;
  private SeekBarView seekBar;
  private View closeButton;
  private View saveButton;
  private TextView nameView;
  @Override
  public void setData(Object listener) {
    setAdjustListener((AdjustPanel) listener);
  }
  /**
   * Each progress change goes straight to the listener as a float; with no listener set, the moves
   * are dropped.
   */
  private SeekBarView.OnProgressChangeListener seekListener = new SeekBarView.OnProgressChangeListener() {
    @Override
    public void onProgressChanged(int max, float progress) {
      if (adjustListener != null) {
        adjustListener.setValue(progress);
      }
    }
  };
  /**
   * Starting values for menu ids 307 and 308; updateSeekBar replaces them with the listener's
   * value before it sets up the slider.
   */
  private float defaultStrength = 128;
  private float defaultScale = 1;
  private final boolean visible = false;
  public final String key = "";

  public AdjustOperationView() {
  }

  @Override
  public void setMenuItem(MenuItem menuItem) {
    this.menuItem = menuItem;
    // The name view exists only after initView, so a menu item set earlier gets its title from
    // initView instead.
    if (this.menuItem != null && nameView != null) {
      nameView.setText(this.menuItem.titleRes);
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_operation_ui_adjust_layout;
  }

  @Override
  public void onHide() {
    AnimationHelper.slideDownOut(rootView, () -> { });
  }

  private void onCloseRequested() {
    if (adjustListener != null) {
      adjustListener.onCancel();
    }
  }

  @Override
  public void initView() {
    closeButton = rootView.findViewById(R.id.close_button);
    saveButton = rootView.findViewById(R.id.save_button);
    nameView = (TextView) rootView.findViewById(R.id.tv_name_view);
    saveButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);
    seekBar = (SeekBarView) rootView.findViewById(R.id.adjust_seek_bar);
    seekBar.setListener(seekListener);
    if (menuItem != null) {
      nameView.setText(menuItem.titleRes);
    }
    updateSeekBar();
  }

  @Override
  public void release() {

  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.close_button) {
      // onCancel runs as the animation's end callback, so the panel is already off screen when the
      // listener reacts.
      AnimationHelper.slideDownOut(rootView, this::onCloseRequested);
    } else if (id == R.id.save_button) {
      if (adjustListener != null) {
        adjustListener.onConfirm();
      }
    }
  }

  public void setAdjustListener(AdjustPanel listener) {
    adjustListener = listener;
  }

  public AdjustPanel getAdjustListener() {
    return adjustListener;
  }

  @Override
  public Object getData() {
    return getAdjustListener();
  }

  /**
   * Returns without doing anything when there is no listener; an unknown menu id returns before
   * onAdjust is called.
   */
  private void updateSeekBar() {
    if (adjustListener == null) {
      return;
    }
    AdjustItem p = new AdjustItem();
    int type = 0;
    // Menu id 307 gets the range 0 to 255 with default 128 and type 0; menu id 308 gets 0 to 2
    // with default 1 and type 1.
    switch (menuItem.menuId) {
      case 307:
        p.setMinValue(0);
        p.setMaxValue(255);
        p.setDefaultValue(128);
        p.setCurrentValue(defaultStrength);
        break;
      case 308:
        p.setMinValue(0);
        p.setMaxValue(2);
        p.setDefaultValue(1);
        p.setCurrentValue(defaultScale);
        type = 1;
        break;
      default:
        return;
    }
    // The listener hears the type and menu id first; the value read next replaces the preset
    // current value.
    adjustListener.onAdjust(type, menuItem.menuId);
    p.setType(type);
    p.setCurrentValue(adjustListener.getValue());
    p.setName(rootView.getContext().getResources().getString(menuItem.titleRes));
    seekBar.setup(p.getType(), p.getName(), p.getMinValue(), p.getMaxValue(), p.getCurrentValue(), p.getDefaultValue());
  }
}
