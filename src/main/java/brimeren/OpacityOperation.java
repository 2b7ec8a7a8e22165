/*
 * Shows a panel with a 0–255 slider whose value is sent to an IndexPanel as its index. The save
 * button is forwarded as confirm and the close button as cancel. Views are bound in initView, and
 * onShow resets the slider from the listener.
 */
package brimeren;

import android.view.View;
import android.widget.TextView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.views.SeekBarView;

public class OpacityOperation extends BaseOperation implements View.OnClickListener  {
	private final boolean enabled = false;
	public final String label = "";
	
	private View closeButton;
    private View saveButton;
    private TextView nameView;
    private SeekBarView seekBar;
    
    private IndexPanel listener;
    
    @Override
    public void setData(Object data) {
    	// The data object must be an IndexPanel; anything else throws ClassCastException.
    	this.setListener((IndexPanel)data);
    }
    
    @Override
    public Object getData() {
    	return this.getListener();
    }
    
    public void setListener(IndexPanel l) {
		listener = l;
	}
    
    public IndexPanel getListener() {
    	return this.listener;
    }
    
    @Override
    public void initView() {
    	this.closeButton = rootView.findViewById(R.id.close_button);
        this.saveButton = rootView.findViewById(R.id.save_button);
        nameView = (TextView)rootView.findViewById(R.id.tv_name_view);
        
        this.saveButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        
        this.seekBar = (SeekBarView) rootView.findViewById(R.id.alpha_seek_bar);
        this.seekBar.setListener(seekBarListener);
        if(this.menuItem != null) {
        	// The menu item can arrive before or after initView, and setMenuItem handles the later
        	// case.
        	nameView.setText(this.menuItem.titleRes);
        }
    }

    /**
     * The panel is kept between openings, so each opening sets the slider from the listener's
     * current index (the selected sticker's opacity); the slider is configured only if a listener
     * is set.
     */
    @Override
    public void onShow() {
        updateSeekBar();
    }
    
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	if (id == R.id.close_button) {
    		OpacityOperation self = this;
    		// Cancel is passed as the callback to slideDownOut instead of being reported at once.
    		AnimationHelper.slideDownOut(rootView, ()->self.onCloseClicked());
    	} else if (id == R.id.save_button) {
    		if(this.listener != null) {
    			this.listener.onConfirm();
    		}
    	}
    }
    
    private void onCloseClicked() {
    	if(this.listener != null) {
    		this.listener.onCancel();
    	}
    }
    
    @Override
    public void setMenuItem(MenuItem item) {
    	this.menuItem = item;
    	// nameView is null until initView runs, and initView then sets the title itself.
    	if(this.menuItem != null && nameView != null) {
    		nameView.setText(this.menuItem.titleRes);
    	}
    }
    
    private SeekBarView.OnProgressChangeListener seekBarListener = new SeekBarView.OnProgressChangeListener() {
    	
		@Override
		public void onProgressChanged(int id, float progress) {
			if(listener != null) {
				// Progress is truncated to an int, so 127.9 becomes 127.
				listener.setIndex((int)progress);
			}
		}
	};
	
	private void updateSeekBar() {
		if(this.listener != null) {
			this.seekBar.setDisplayType(2);
			// The slider spans 0 to 255 and starts at the listener's current index.
			this.seekBar.setup(-1, "", 0f, 255f, this.listener.getIndex(), 0f);
		}
	}

	@Override
	public void release() {
	}

	@Override
    public void onHide() {
        // Hiding only animates the panel out; the listener gets no callback.
        AnimationHelper.slideDownOut(rootView, () -> { });
    }
	
	@Override
	public int getLayoutId() {
		
		return R.layout.item_operation_ui_opacity_layout;
	}
	
}
