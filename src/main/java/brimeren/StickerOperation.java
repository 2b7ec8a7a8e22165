/*
 * Drives a paged picker of store assets. initView binds the views and requests the category list,
 * then onClassifiesLoaded builds one tab fragment with its own TabResourceAdapter for each
 * category. Each adapter calls back through a StickerCallback, which pages in groups or items,
 * starts downloads and applies picked stickers; per-category results are routed by id into the
 * StickerStoreController in resultStore. The attached flag is set in initView and cleared in
 * release, and the asynchronous handlers check it so that late results are dropped. setMenuItem
 * must run before initView, because initView reads menuItem.menuId.
 */
package brimeren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.okdownload.DownloadInfo;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.credit.member.MemberManager;
import com.fennomex.camera.lite.store.StickerStoreController;
import com.fennomex.camera.lite.store.view.DragFrameLayout;
import com.fennomex.camera.lite.store.view.DragTabLayout;
import com.fennomex.camera.lite.store.view.DragViewLayout;
import com.fennomex.camera.lite.widget.ExceptionLayout;
import com.fennomex.camera.lite.widget.ExceptionLayout.LayoutState;
import com.fennomex.camera.lite.widget.ExceptionLayout.ReloadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerOperation extends BaseOperation implements View.OnClickListener, ReloadListener {
	/**
	 * Page size for group requests, which are used when classifyType is 4.
	 */
	private final static Integer PAGE_SIZE = 7;
	  
    /**
     * Page size for item requests, which are used for any other classifyType.
     */
    private final Integer ITEM_PAGE_SIZE = 80;

    private DragViewLayout dragViewLayout;
    private DragTabLayout tabLayout;
    private ExceptionLayout exceptionLayout;
    private ViewPager viewPager;
    private Context context;
    private View bottomLayout;
    private StickerStoreController resultStore;
    /**
     * Receives drag offsets, drag states, picked stickers, confirm and cancel.
     */
    private TabListener listener;
    private PopupWindow popupWindow;
    private View closeButton;
    private View saveButton;
    private TextView nameView;
    
    /**
     * Category type sent to the loader. initView sets it to 4 for menu 103 and to 5 for menu 306,
     * and any other menu keeps the current value. It also decides whether StickerCallback requests
     * groups or items.
     */
    private int classifyType = 4;
    /**
     * True from initView until release, and read by the network and download callbacks before they
     * touch views or resultStore.
     */
    private boolean attached = false;
    /**
     * Id of the latest download started from onItemRemoved. Only a download whose id still matches
     * when it succeeds is applied.
     */
    private String pendingId = "";
    
    /**
     * Set only by setMenuItem, for menus 306 and 103; otherwise it stays null. It is passed to
     * adapters, the downloader and the stats events.
     */
    private String pageSource;
    
    @Override
    public void setData(Object data) {
    	this.setListener((TabListener) data);
    }
    
    @Override
    public Object getData() {
    	return this.getListener();
    }
    
    public void setListener(TabListener l) {
		listener = l;
	}
    
    public TabListener getListener() {
    	return this.listener;
    }

    @Override
    public void release() {
    	// Cleared first, so callbacks still in flight return before they reach the fields nulled
    	// below.
    	attached = false;
    	rootView = null;
    	this.dragViewLayout = null;
        tabLayout = null;
        exceptionLayout = null;
        viewPager = null;
        this.context = null;
        resultStore = null;
    	// The popup is dismissed only if it is showing.
    	if(this.popupWindow != null && this.popupWindow.isShowing()) {
    		this.popupWindow.dismiss();
    		this.popupWindow = null;
    	}
    }
    
    private boolean isAttached() {
    	return attached;
    }
    
    public void initView() {
    	// menuItem must be set before initView, since menuId is read here.
    	if(this.menuItem.menuId == 103) {
    		classifyType = 4;
    	}else if(this.menuItem.menuId == 306) {
    		classifyType = 5;
    	}
    	
    	// Set before any request starts, so that its callbacks pass the attached check.
    	attached = true;
    	context = rootView.getContext();
    	dragViewLayout = ((DragViewLayout) rootView.findViewById(R.id.drag_sticker_view));
    	// The content is inflated without a parent and then handed to the drag layout.
    	View v = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_sticker_layout, null, false);
    	dragViewLayout.addContentView(v);
    	tabLayout = (DragTabLayout)v.findViewById(R.id.tablayout);
        exceptionLayout = (ExceptionLayout)v.findViewById(R.id.exception_layout);
        viewPager = (ViewPager)v.findViewById(R.id.viewpager);
        bottomLayout = (View)rootView.findViewById(cn.xprodev.cutcam.R.id.bottom_layout);
    	
        // Dragging stays off until the category list has loaded.
        dragViewLayout.setDragEnable(false);
        dragViewLayout.setOnStateChangeListener(new DragFrameLayout.OnStateChangeListener() {
        	@Override
        	public void onOffsetChanged(final int statue,final float offset, final int percent) {
        		if(isAttached() == false) return;
        		if(listener != null) {
        			// Every offset change is forwarded as onStrengthChanged with the same state,
        			// offset and percent.
        			listener.onStrengthChanged(statue, offset, percent);
        		}
        	}

			@Override
			public void onStateChanged(int statue) {
				if(isAttached() == false) return;
				if(listener != null) listener.onTabSelected(statue);
				// For any state other than 0, the pager adapter is told that its fragment is being
				// displayed.
				if(statue != 0) {
			    	PagerAdapter adapter = viewPager.getAdapter();
			    	if(adapter != null && adapter instanceof StickerPagerAdapter) {
			    		((StickerPagerAdapter)adapter).fragmentDisplayed();
			    	}
				}
				
			}
        });
        
    exceptionLayout.setReloadOnclickListener(this);
    rootView.findViewById(cn.xprodev.cutcam.R.id.bottom_layout).setBackgroundColor(context.getResources().getColor(com.fennomex.camera.lite.R.color.bg_page_dark_black_color));
    closeButton = rootView.findViewById(R.id.close_button);
    saveButton = rootView.findViewById(R.id.save_button);
    
    nameView = (TextView)rootView.findViewById(R.id.tv_name_view);

    this.saveButton.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);
    
    // The bottom bar is hidden for menu 103 and shown for menu 306.
    if(this.menuItem.menuId == 103) {
    	this.bottomLayout.setVisibility(View.GONE);
    }else if(this.menuItem.menuId == 306) {
    	this.bottomLayout.setVisibility(View.VISIBLE);
    }
    // The cast requires the drag layout's parent to be a FrameLayout; the bottom margin is reset
    // to 0.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dragViewLayout.getLayoutParams();
    params.bottomMargin = 0;
    dragViewLayout.setLayoutParams(params);
    
    if(this.menuItem != null) {
    	nameView.setText(this.menuItem.titleRes);
    }
    showLoading();
    
    if(listener != null) {
    	// The listener gets the current classifyType once, on every initView.
    	listener.onTabUnselected(classifyType);
    }
    
    // rootView can be nulled by release before layout happens, so the listener is removed through
    // this captured reference. That keeps the block to a single run.
    final View observedRoot = rootView;
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			observedRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			if(rootView == null) return;
			if(isAttached() == false) return;
			// The guide popup is shown after the first layout pass. The cast requires the root
			// view's context to be an Activity.
			popupWindow = MemberManager.showGuidePopup(
					(Activity)context,
					rootView, "cutout_cut_page", 0);
		}
	});
    }

	@Override
	public void onHide() {
		super.onHide();
		if(this.popupWindow != null && this.popupWindow.isShowing()) {
			// A showing popup is dismissed only for members; for anyone else it stays open.
			if(MemberManager.isMember()) {
				this.popupWindow.dismiss();
			}
		}
		onDetach();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.close_button) {
			// Menu 306 slides the panel out and cancels through the animation callback; every
			// other menu cancels at once.
			if(this.menuItem.menuId == 306) {
				StickerOperation self = this;
				AnimationHelper.slideDownOut(rootView, ()->self.onCloseClicked());
			}else {
				if(listener != null) listener.onCancel();
			}
		} else if (id == R.id.save_button) {
			if(listener != null) listener.onConfirm();
		}
	}
	
	private void onCloseClicked() {
		if(listener != null) listener.onCancel();
	}
	
	@Override
	public void setMenuItem(MenuItem item) {
		this.menuItem = item;
    	if(this.menuItem != null && nameView != null) {
    		nameView.setText(this.menuItem.titleRes);
    	}

    	// Both menus share one page source for the adapters, downloads and stats.
    	if (this.menuItem != null && (this.menuItem.menuId == 306 || this.menuItem.menuId == 103)) {
            pageSource = "cutout_edit_page";
        }
	}
    
    private void showLoading() {
        exceptionLayout.setLayoutState(LayoutState.LOADING);
        requestClassifies();
    }

    private void requestClassifies() {
        exceptionLayout.setLayoutState(LayoutState.LOADING);
        StoreDataLoader.INSTANCE.loadCategoryList(dragViewLayout.getContext(), classifyType, new ResultCallback<List<SolidCategoryInfo>>() {
            @Override
            public void onResult(List<SolidCategoryInfo> result, boolean success) {
            	if(isAttached() == false) return;
                onClassifiesLoaded(result, success);
            }

            @Override
            public void onError(ResponseCode error) {
            	if(isAttached() == false) return;
                // DATA_NULL shows the empty state and NO_NETWORK the no-network state; every other
                // code shows the generic error state.
                switch (error) {
                    case CODE_DATA_NULL:
                        exceptionLayout.setLayoutState(LayoutState.EMPTY);
                        break;
                    case CODE_NO_NETWORK:
                        exceptionLayout.setLayoutState(LayoutState.NO_NET);
                        break;
                    case CODE_PAGE_SIZE_ERROR:
                    case CODE_REQUEST_ERROR:
                    case CODE_RESPONSE_NOT_OK:
                    case CODE_RESPONSE_SERVICE_ERROR:
                    case CODE_UN_KNOW:
                    default:
                        exceptionLayout.setLayoutState(LayoutState.ERROR);
                        break;
                }
            }
        });
    }

    /**
     * Builds one fragment and adapter per category, in list order. The adapters map is keyed by
     * classify id, so a repeated id keeps only the last adapter. With an empty list no tabs are
     * added and the tab bar stays visible.
     */
    private void onClassifiesLoaded(List<SolidCategoryInfo> result, Boolean success) {
    	if(isAttached() == false) return;
        dragViewLayout.setDragEnable(true);
        exceptionLayout.setLayoutState(LayoutState.DATA);
        ArrayList<TabResourceFragment> tabResourceFragments = new ArrayList<>();
        HashMap<Integer, TabResourceAdapter> adapterHashMap = new HashMap<>();
        for (int i = 0; i < result.size(); i++) {
            SolidCategoryInfo info = result.get(i);
            TabResourceFragment tabResourceFragment = new TabResourceFragment();
            TabResourceAdapter f = new TabResourceAdapter(info.getClassifyId(),info.getClassifyName(), false);
            f.setRequestListener(new StickerCallback());
            f.setFromSource(pageSource);
            tabResourceFragment.setAdapter(f);
            adapterHashMap.put(info.getClassifyId(), f);
            Bundle args = new Bundle();
            args.putInt("classify_id", info.getClassifyId());
            args.putString("classify_name", info.getClassifyName());
            args.putInt("classify_type", classifyType);
            tabResourceFragment.setArguments(args);
            tabResourceFragments.add(tabResourceFragment);
            // Tabs are added in the same order as the fragments, so tab i matches page i.
            tabLayout.addTab(tabLayout.newTab());
        }
        tabLayout.setupWithViewPager(viewPager, false);
        // The cast requires the context to be a FragmentActivity.
        StickerPagerAdapter stickerTabPagerAdapter = new StickerPagerAdapter(tabResourceFragments, ((FragmentActivity) context).getSupportFragmentManager());
        viewPager.setAdapter(stickerTabPagerAdapter);
        
        if(this.viewPager.getParent() != null && this.viewPager.getParent() instanceof ViewGroup) {
        	AnimationHelper.fadeIn((ViewGroup)this.viewPager.getParent());
        }
        // Later group, item, download and error results reach their adapter through this
        // controller, using the classify or topic id.
        resultStore = new StickerStoreController(adapterHashMap);
        // A single category hides the tab bar. Otherwise each tab gets a custom title view with
        // its category name at the same index.
        if (result.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < result.size(); i++) {
                View customView = LayoutInflater.from(context).inflate(cn.xprodev.cutcam.R.layout.view_tab_item_layout, tabLayout, false);
                TextView titleTextView = (TextView) customView.findViewById(cn.xprodev.cutcam.R.id.tv_tab_item_title);
                titleTextView.setText(result.get(i).getClassifyName());
                tabLayout.getTabAt(i).setCustomView(titleTextView);
            }
        }
    }

    @Override
    public void onReload() {
        exceptionLayout.setLayoutState(LayoutState.LOADING);
        requestClassifies();
    }

    private void requestStickers(final int classifyId, int page) {
    	// classifyId is captured so the result and any error are routed to the adapter that asked.
    	StoreDataLoader.INSTANCE.loadResourceList(context, classifyType, page, PAGE_SIZE, classifyId, new ResultCallback<List<StickerGroup>>() {

            @Override
            public void onResult(List<StickerGroup> result, boolean success) {
                onStickersLoaded(result, success, classifyId);
            }

            @Override
            public void onError(ResponseCode error) {
                onRequestFailed(error, classifyId);
            }
        });
    }
    
    private void requestItems(final int topicId, int page) {
    	StoreDataLoader.INSTANCE.loadStickers(context, topicId, page, ITEM_PAGE_SIZE, 5, new ResultCallback<List<StickerInfo>>(){

			@Override
			public void onResult(List<StickerInfo> result, boolean success) {
				
				onItemsLoaded(result, success, topicId);
			}

			@Override
			public void onError(ResponseCode error) {
				onRequestFailed(error, topicId);
			}
    	});
    }

    /**
     * NO_NETWORK maps to onNoNetwork and DATA_NULL to onEmpty; every other code, listed or not,
     * maps to onError.
     */
    private void onRequestFailed(ResponseCode error, int id) {
    	if(isAttached() == false) return;
        if (this.resultStore == null) return;
        switch (error) {
            case CODE_NO_NETWORK:
                resultStore.onNoNetwork(id);
                break;
            case CODE_PAGE_SIZE_ERROR:
            case CODE_REQUEST_ERROR:
            case CODE_RESPONSE_NOT_OK:
            case CODE_RESPONSE_SERVICE_ERROR:
            case CODE_UN_KNOW:
                resultStore.onError(id);
                break;
            case CODE_DATA_NULL:
                resultStore.onEmpty(id);
                break;
            default:
                resultStore.onError(id);
                break;
        }
    }
    
    private void onStickersLoaded(List<StickerGroup> result, boolean success, int classifyId) {
    	if(isAttached() == false) return;
        if (this.resultStore == null) return;
        this.resultStore.setTopics(classifyId, result, success);
    }
    
    private void onItemsLoaded(List<StickerInfo> result,boolean success, int classifyId) {
    	if(isAttached() == false) return;
    	if (this.resultStore == null) return;
    	this.resultStore.setWords(classifyId, result, success);
    }

    /**
     * One instance is created per category adapter, and it turns adapter events into requests,
     * downloads and stats.
     */
    class StickerCallback implements StoreActionListener {
        @Override
        public void onCountChanged(int id, int page) {
        	// Type 4 pages through groups with PAGE_SIZE, and any other type pages through items
        	// with ITEM_PAGE_SIZE.
        	if(classifyType == 4) {
        		 requestStickers(id, page);
        	}else {
        		requestItems(id, page);
        	}
        }

        @Override
        public void onItemChanged(int position, String id, final StickerInfo sticker) {
        	// A null sticker is ignored and nothing is applied.
        	if(sticker == null) return;
        	onApply(position, id, sticker);
        }

        @Override
        public void onItemRemoved(final int position, final String tagId, final StickerInfo sticker) {
            // Overwriting pendingId means that only the most recent download gets applied.
            pendingId = sticker.getStickerId();
            StickerDownloader.INSTANCE.download(context, sticker, pageSource, new DownloadCallback() {
                @Override
                public void onStart() {
                    
                }

                @Override
                public void onProgress(int progress) {
                	if(isAttached() == false) return;
                    if (resultStore == null) return;
                    resultStore.updateProgress(position, sticker.getStickerId(), progress);
                }

                @Override
                public void onSuccess(String path) {
                	if(isAttached() == false) return;
                    if (resultStore == null) return;
                    // Example: the user starts A (pending A) and then B (pending B). When A
                    // finishes it is only marked downloaded. When B finishes it is applied and
                    // pending is reset to empty.
                    if (sticker.getStickerId().equals(pendingId)) {
                        pendingId = "";
                        sticker.setLocal(true);
                        sticker.setFilePath(path);
                        onApply(position, tagId, sticker);
                    }
                    // The store hears about every finished download, applied or not.
                    resultStore.onDownloaded(position, sticker.getStickerId(), path);
                }

                @Override
                public void onError(DownloadInfo downloadInfo) {
                	if(isAttached() == false) return;
                    if (resultStore == null) return;
                    resultStore.onDownloadFailed(position, sticker.getStickerId(), downloadInfo);
                }
            });
        }

        @Override
        public void onNameChanged(String tagId, String parent) {
            String subType;
            // Menu 103 logs "sticker", menu 306 logs "status_text", and any other menu logs an
            // empty sub type.
            if (menuItem.menuId == 103) {
                subType = "sticker";
            } else if (menuItem.menuId == 306) {
                subType = "status_text";
            } else {
                subType = "";
            }
            StatsReporter.logEvent("store_asset_click", pageSource, subType, parent, "" + tagId);
        }
    }

    /**
     * Passes the sticker to the listener first, then logs the apply event with the same sub type
     * mapping as onNameChanged. It does nothing once the panel is released.
     */
    private void onApply(final int stickerPageId, String stickerTag, StickerInfo sticker) {
    	if(isAttached() == false) return;
        if (this.resultStore == null) return;

        if (listener != null) {
            listener.onItemPicked(sticker);
        }

        String subType = "";
        if (menuItem.menuId == 103) {
            subType = "sticker";
        } else if (menuItem.menuId == 306) {
            subType = "status_text";
        }
        StatsReporter.logEvent("apply_btn", pageSource, subType, stickerTag, "" + sticker.getStickerId());
    }
    
    private void onDetach() {
        // Only status text slides back in when hidden.
        if (menuItem.menuId == 306) {
            // Runs on every onHide, after the popup check.
            AnimationHelper.slideDownIn(rootView);
        }
    }
    
    @Override
    public int getLayoutId() {
    	
    	return R.layout.item_operation_ui_sticker_layout;
    }
}
