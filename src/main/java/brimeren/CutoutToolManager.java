/*
 * Builds the cutout editor's menus and hands out their operation panels. buildItemList turns a
 * menu id into MenuItems filtered by AppConfig flags. populateTabs registers the enabled top-level
 * tabs on an EditMenuTabPage and reports which one starts active. createOperation maps a clicked
 * item's id to a panel, caching most panels in fields so repeated clicks reuse them. reset drops
 * those cached panels and the registered map so later calls build new ones, while the EditHistory
 * lives as long as the manager.
 */
package brimeren;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.cutout.ui.EditMenuTabPage;
import com.fennomex.camera.lite.cutout.ui.MenuPageView;
import com.fennomex.camera.lite.cutout.ui.crop.CropOptionPanel;
import com.fennomex.camera.lite.cutout.ui.filter.FilterOperationPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CutoutToolManager {
	private TabPanel backgroundTab;
	private TabPanel smartCropTab;
	private TabPanel stickerTab;
	private FilterOperationPanel filterEditor;
	private OpacityOperation opacityOperation;
	private EraserOperationPanel eraserOperation;
	private CropOptionPanel cropOperation;
	private StickerOperation statusOperation;
	private ViewlessOperation textOperation;
	private ViewlessOperation saveStickerOperation;
	/**
	 * Panels registered from outside by menu id. createOperation never reads this map; only
	 * getRegisteredOperation does.
	 */
	private Map<Integer, OperationPanel> operationMap = new HashMap<>();

	private EditHistory history = new EditHistory();

	/**
	 * Returns the sub-menu items for a tab id: 201 gives filter, 202 gives filter, brightness,
	 * contrast and crop, and 105 gives text and status, each only when its config flag is on. Ids
	 * of 10000 and up get the edit set. Any other id returns null rather than an empty list.
	 */
	public static List<MenuItem> buildItemList(int menuId) {
		AppConfig config = AppConfig.getInstance(CameraApp.getGlobalContext());
		List<MenuItem> items = null;
		switch (menuId) {
			case 201:
				items = new ArrayList<>();
				if (config.isFilterEnabled()) {
					MenuItem item = new MenuItem(301);
					item.titleRes = R.string.filter;
					// groupId carries the item's icon drawable resource here.
					item.groupId = R.drawable.cutout_edit_filter_v2;
					items.add(item);
				}
				break;
			case 202:
				items = new ArrayList<>();
				if (config.isFilterEnabled()) {
					MenuItem item = new MenuItem(301);
					item.titleRes = R.string.filter;
					item.groupId = R.drawable.cutout_edit_filter_v2;
					items.add(item);
				}
				if (config.isBrightnessEnabled()) {
					MenuItem item = new MenuItem(307);
					item.titleRes = R.string.brightness;
					item.groupId = R.drawable.cutout_edit_brightness_v2;
					items.add(item);
				}
				if (config.isContrastEnabled()) {
					MenuItem item = new MenuItem(308);
					item.titleRes = R.string.contrast;
					item.groupId = R.drawable.cutout_edit_contrast_v2;
					items.add(item);
				}
				if (config.isCropEnabled()) {
					MenuItem item = new MenuItem(302);
					item.titleRes = R.string.crop;
					item.groupId = R.drawable.cutout_edit_crop_v2;
					items.add(item);
				}
				break;
			case 105:
				items = new ArrayList<>();
				if (config.isTextEnabled()) {
					MenuItem item = new MenuItem(305);
					item.titleRes = R.string.collage_text;
					item.groupId = R.drawable.cutout_edit_text_v2;
					items.add(item);
				}
				if (config.isStatusEnabled()) {
					MenuItem item = new MenuItem(306);
					item.titleRes = R.string.status_title;
					item.groupId = R.drawable.cutout_edit_status_v2;
					items.add(item);
				}
				break;
			default:
				// Ids from 10000 upward are treated as edit menus, whose contents depend on the id
				// range in addEditItems.
				if (menuId >= 10000) {
					items = new ArrayList<>();
					addEditItems(menuId, config, items);
				}
				break;
		}

		return items;
	}

	/**
	 * Appends items in a fixed order: filter, save sticker, eraser, brightness, contrast, opacity.
	 * Save sticker ignores config and appears only for ids 10000 to 10999. With every flag on, id
	 * 10500 yields six items and id 11000 yields five.
	 */
	private static void addEditItems(int menuId, AppConfig config, List<MenuItem> items) {
		if (config.isFilterEnabled()) {
			MenuItem item = new MenuItem(301);
			item.titleRes = R.string.filter;
			item.groupId = R.drawable.cutout_edit_filter_v2;
			items.add(item);
		}

		if (menuId >= 10000 && menuId < 11000) {
			MenuItem menuItem = new MenuItem(313);
			menuItem.titleRes = R.string.save_sticker;
			menuItem.groupId = R.drawable.cut_edit_save_to_sticker;
			items.add(menuItem);
		}

		if (config.isEraserEnabled()) {
			MenuItem item = new MenuItem(304);
			item.titleRes = R.string.brush_eraser;
			item.groupId = R.drawable.cutout_edit_eraser_v2;
			items.add(item);
		}

		if (config.isBrightnessEnabled()) {
			MenuItem item = new MenuItem(307);
			item.titleRes = R.string.brightness;
			item.groupId = R.drawable.cutout_edit_brightness_v2;
			items.add(item);
		}


		if (config.isContrastEnabled()) {
			MenuItem item = new MenuItem(308);
			item.titleRes = R.string.contrast;
			item.groupId = R.drawable.cutout_edit_contrast_v2;
			items.add(item);
		}

		if (config.isOpacityEnabled()) {
			MenuItem item = new MenuItem(303);
			item.titleRes = R.string.opacity;
			item.groupId = R.drawable.cutout_edit_opacity_v2;
			items.add(item);
		}
	}

	public EditHistory getHistory() {
		return history;
	}

	/**
	 * A second registration under the same id replaces the first.
	 */
	public void registerOperation(int menuId , OperationPanel panel) {
		operationMap.put(menuId , panel);
	}

	/**
	 * Returns null when nothing was registered for the item's id.
	 */
	public OperationPanel getRegisteredOperation(MenuItem item) {
		return operationMap.get(item.menuId);
	}

	/**
	 * Tabs are registered in a fixed order: background, edit, smart crop, text, sticker, each only
	 * if enabled. The first one registered becomes the active id. If only text and sticker are on,
	 * 105 is returned. If none is on, 0 is returned.
	 */
	public int populateTabs(EditMenuTabPage tabPage) {
		AppConfig config = AppConfig.getInstance(CameraApp.getGlobalContext());
		int activeMenuId = 0;
		if (config.isBackgroundTabEnabled()) {
			MenuItem item = new MenuItem(101);
			item.titleRes = R.string.background;
			item.groupId = R.drawable.cut_edit_tab_background_n;
			// For tabs, groupId holds the normal icon and flags holds the pressed icon.
			item.flags = R.drawable.cut_edit_tab_background_p;
			// The number passed to TabPanel differs per tab: 0 for background, 1 for smart crop, 2
			// for sticker.
			backgroundTab = new TabPanel(0);
			backgroundTab.setMenuItem(item);
			tabPage.registerPage(backgroundTab);
			activeMenuId = item.menuId;
		}

		if (config.isEditTabEnabled()) {
			MenuItem item = new MenuItem(104);
			item.titleRes = R.string.edit;
			item.groupId = R.drawable.cut_edit_tab_edit_n;
			item.flags = R.drawable.cut_edit_tab_edit_p;
			// The edit tab builds its page from this manager, so its sub-items come from
			// buildItemList.
			tabPage.registerPage(new SubMenuPage(item, this));
			if (activeMenuId == 0) {
				activeMenuId = item.menuId;
			}
		}

		if (config.isSmartCropTabEnabled()) {
			MenuItem item = new MenuItem(102);
			item.titleRes = R.string.smart_crop;
			item.groupId = R.drawable.cut_edit_tab_import_n;
			item.flags = R.drawable.cut_edit_tab_import_p;
			smartCropTab = new TabPanel(1);
			smartCropTab.setMenuItem(item);
			tabPage.registerPage(smartCropTab);
			if (activeMenuId == 0) {
				activeMenuId = item.menuId;
			}
		}

		if (config.isTextTabEnabled()) {
			MenuItem item = new MenuItem(105);
			item.titleRes = R.string.collage_text;
			item.groupId = R.drawable.cut_edit_tab_text_n;
			item.flags = R.drawable.cut_edit_tab_text_p;
			TextTab textTab = new TextTab(this);
			textTab.setMenuItem(item);
			tabPage.registerPage(textTab);
			if (activeMenuId == 0) {
				activeMenuId = item.menuId;
			}
		}

		if (config.isStickerTabEnabled()) {
			MenuItem item = new MenuItem(103);
			item.titleRes = R.string.sticker;
			item.groupId = R.drawable.cut_edit_tab_sticker_n;
			item.flags = R.drawable.cut_edit_tab_sticker_p;
			stickerTab = new TabPanel(2);
			stickerTab.setMenuItem(item);
			tabPage.registerPage(stickerTab);
			if (activeMenuId == 0) {
				activeMenuId = item.menuId;
			}
		}
		return activeMenuId;
	}

	/**
	 * Returns null when background editing is off in config; callers must handle a missing page.
	 */
	public MenuPage createBackgroundPanel() {
		AppConfig config = AppConfig.getInstance(CameraApp.getGlobalContext());
		if (!config.isBackgroundEditEnabled()) {
			return null;
		}

		MenuItem item = new MenuItem(202);
		item.titleRes = R.string.background;

		MenuPageView view = new MenuPageView(item,this);
		return view;
	}

	/**
	 * Only the cached panels and the registered map are dropped; history keeps its records.
	 */
	public void reset() {
		filterEditor = null;
		opacityOperation = null;
		eraserOperation = null;
		cropOperation = null;
		statusOperation = null;
		stickerTab = null;
		backgroundTab = null;
		smartCropTab = null;
		saveStickerOperation = null;
		textOperation = null;
		operationMap.clear();
	}

	/**
	 * Unknown ids and a null item both return null. Most ids reuse a lazily built panel until
	 * reset.
	 */
	public MenuPage createOperation(MenuItem clickItem) {
		if (clickItem == null) {
			return null;
		}
		MenuPage page;
		switch (clickItem.menuId) {
			case 301:
				if (filterEditor == null) {
					filterEditor = new FilterOperationPanel();
				}
				page = filterEditor;
				break;
			// brightness, contrast and the other adjustments share a fresh panel each time
			case 307:
			case 308:
			case 309:
			case 310:
			case 311:
			case 312:
				page = new AdjustOperationView();
				break;
			case 302:
				if (cropOperation == null) {
					cropOperation = new CropOptionPanel();
				}
				page = cropOperation;
				break;
			case 306:
			if(statusOperation == null) {
				statusOperation = new StickerOperation();
			}
			page = statusOperation;
			break;
			// Text (305) and save-sticker (313) both use ViewlessOperation but keep separate
			// instances.
			case 305:
				if(textOperation == null) {
					textOperation = new ViewlessOperation();
				}
				page = textOperation;
				break;
			case 303:
				if (opacityOperation == null) {
					opacityOperation = new OpacityOperation();
				}
				page = opacityOperation;
				break;
			case 304:
				if (eraserOperation == null) {
					eraserOperation = new EraserOperationPanel();
				}
				page = eraserOperation;
				break;
			case 313:
				if (saveStickerOperation == null) {
					saveStickerOperation = new ViewlessOperation();
				}
				page = saveStickerOperation;
				break;
			default:
				page = null;
				break;
		}
		return page;
	}
}
