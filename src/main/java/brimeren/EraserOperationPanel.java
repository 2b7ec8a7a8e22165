/*
 * Bottom panel for the eraser tool, with a pen-size seek bar, soft and stiff brush buttons, and
 * confirm and close buttons. Each control forwards to an UndoPanel that callers must pass through
 * setData, and events are dropped while it is null. A touch band around the seek bar is widened so
 * drags near the bar still move it.
 */
package brimeren;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.TintUtils;

public class EraserOperationPanel extends BaseOperation
									implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private TextView nameView;
	private SeekBar seekBar;
	private View seekBarLayout;
	private UndoPanel listener;
	private TextView softBrushView;
	private TextView stiffBrushView;
	private View saveButton;
	private View closeButton;

	/**
	 * 设置处理监听
	 * 
	 * @param lis listener
	 */
	@Override
	public void setData(Object lis) {
		// The cast throws ClassCastException for anything that is not an UndoPanel.
		listener = (UndoPanel) lis;
	}

	@Override
	public Object getData() {
		return listener;
	}

	@Override
	public void initView() {
		closeButton = rootView.findViewById(R.id.close_button);
		saveButton = rootView.findViewById(R.id.save_button);
		nameView = rootView.findViewById(R.id.tv_name_view);
		softBrushView = rootView.findViewById(R.id.tv_soft_brush);
		stiffBrushView = rootView.findViewById(R.id.tv_stiff_brush);

		saveButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		stiffBrushView.setOnClickListener(this);
		softBrushView.setOnClickListener(this);

		seekBar = rootView.findViewById(R.id.pen_size_seek_bar);
		// The change listener is attached before setProgress below. Setting 50 therefore reaches
		// onProgressChanged, and the listener if one is set, whenever the value actually changes.
		seekBar.setOnSeekBarChangeListener(this);

		if (menuItem != null) {
			nameView.setText(this.menuItem.titleRes);
		}
		seekBar.setProgress(50);
		// Stiff is marked selected only visually; the listener learns the brush type only from a
		// click.
		styleBrushButton(stiffBrushView,R.drawable.edit_icon_stiff_brush , true);
		styleBrushButton(softBrushView,R.drawable.edit_icon_soft_brush , false);

		seekBarLayout = rootView.findViewById(R.id.seekBarLayout);
		// The whole layout forwards touches so the seek bar can be grabbed outside its own bounds.
		seekBarLayout.setOnTouchListener((view, motionEvent) -> dispatchSeekTouch(seekBar,view, motionEvent));
	}

	/**
	 * Touches within 50 pixels above or below the bar's hit rect are re-sent to the bar, with Y
	 * pinned to its midline and X clamped to its width. Example: left 100 and width 400, so x 50
	 * becomes 0 and x 600 becomes 400. Touches outside the band return false.
	 */
	private static boolean dispatchSeekTouch(SeekBar targetView, View view, MotionEvent motionEvent) {
		Rect seekBarRect = new Rect();
		targetView.getHitRect(seekBarRect);
		if (motionEvent.getY() >= seekBarRect.top - 50 &&
				motionEvent.getY() <= seekBarRect.bottom + 50) {
			float offsetY = seekBarRect.top + seekBarRect.height() / 2;
			float offsetX = motionEvent.getX() - seekBarRect.left;
			if (offsetX < 0) {
				offsetX = 0;
			} else if (offsetX > seekBarRect.width()) {
				offsetX = seekBarRect.width();
			}
			MotionEvent seekEvent = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(),
					motionEvent.getAction(), offsetX, offsetY, motionEvent.getMetaState());
			boolean handled = targetView.onTouchEvent(seekEvent);
			// The synthetic event is recycled right after dispatch because the bar has already
			// consumed it.
			seekEvent.recycle();
			return handled;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.save_button:
				if (listener != null) {
					listener.onConfirm();
				}
				break;
			case R.id.close_button:
				// Close plays the slide-out first and reports onCancel only when the animation
				// finishes.
				AnimationHelper.slideDownOut(rootView,()->{dismissPanel();});
				break;
			case R.id.tv_soft_brush:
				styleBrushButton(softBrushView,R.drawable.edit_icon_soft_brush , true);
				styleBrushButton(stiffBrushView,R.drawable.edit_icon_stiff_brush , false);
				if (listener != null) {
					// Soft sends brush type 0 and stiff sends 1; the buttons are restyled so
					// exactly one looks selected.
					listener.setBrushType(0);
				}
				break;
			case R.id.tv_stiff_brush:
				styleBrushButton(stiffBrushView,R.drawable.edit_icon_stiff_brush , true);
				styleBrushButton(softBrushView,R.drawable.edit_icon_soft_brush, false);
				if (listener != null) {
					listener.setBrushType(1);
				}
				break;
			default:
				break;
		}
	}

	private void dismissPanel() {
		if (listener != null) {
			listener.onCancel();
		}
	}

	@Override
	public void setMenuItem(MenuItem item) {
		menuItem = item;
		if (menuItem != null && nameView != null) {
			nameView.setText(menuItem.titleRes);
		}
	}

	/**
	 * setCompoundDrawables uses the drawable's bounds, so bounds are set to the intrinsic size
	 * first. Selected buttons get an icon tinted and text coloured with cut_crop_select_ed; others
	 * get the plain icon and white text.
	 */
	private void styleBrushButton(TextView brushButton,int drawableId , boolean isSelected) {
		Context context = brushButton.getContext();
		if (isSelected) {
			Drawable drawable = TintUtils.getTintedDrawable(CameraApp.getGlobalContext(),drawableId,context.getResources().getColor(R.color.cut_crop_select_ed));
			drawable.setBounds(0 , 0 ,drawable.getIntrinsicWidth() , drawable.getIntrinsicHeight());
			brushButton.setCompoundDrawables(null,drawable,null,null);
			brushButton.setTextColor(context.getResources().getColor(R.color.cut_crop_select_ed));
		} else {
			Drawable drawable = context.getResources().getDrawable(drawableId);
			drawable.setBounds(0, 0,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			brushButton.setCompoundDrawables(null, drawable, null, null);
			brushButton.setTextColor(context.getResources().getColor(org.ellalor.share.R.color.white));
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (listener != null) {
			listener.onPenSizeChanged(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (listener != null) {
			listener.onStartTracking();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (listener != null) {
			listener.onStopTracking();
		}
	}

	@Override
	public void onHide() {
		AnimationHelper.slideDownOut(rootView, () -> { });
	}

	@Override
	public void release() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.item_operation_ui_eraser_layout;
	}
}
