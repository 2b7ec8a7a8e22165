/*
 * Shows photos in a grid with ad cells among them and tracks which photos are picked. setItems
 * copies the list it gets, and selectedPaths keeps the picked paths in the order they were chosen.
 * Each bind reads selectMode and selectedPaths to mark a cell. Without persistSelection a marked
 * cell is scaled up with animated padding and a checkbox. With persistSelection it gets fixed
 * padding, a colour filter and a numbered badge. Selection changes go through toggleSelection,
 * selectAll and setSelectMode, which update the shared manager first when required and then notify
 * the view.
 */
package brimeren;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.widget.LargeBADView;
import com.fennomex.camera.lite.utils.DisplayUtils;
import com.fennomex.camera.lite.views.SquareImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of photo paths (String items) mixed with org.lorvaria.mediation.openapi.NativeAd items. View type 1 is
 * a photo and 2 is the other kind. With persistSelection, the selection is mirrored into
 * SelectedPhotosManager and shown as numbered badges instead of checkboxes.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<java.lang.Object> items = null;
	/**
	 * Picked paths in selection order; with persistSelection each badge number comes from a path's
	 * index here.
	 */
	private List<String> selectedPaths = new ArrayList<String>();
	private ItemClickListener listener;
	private LayoutInflater inflater = null;
	private boolean selectMode = false;
	/**
	 * 4dp in pixels; half of it is the threshold bind uses to tell padded cells from unpadded
	 * ones.
	 */
	private int spacing;
	private boolean persistSelection;
	private Context context;

	public PhotoGridAdapter(Context paramContext, boolean isPortfolio) {
		context = paramContext;
		spacing = DisplayUtils.dpToPx(paramContext, 4.0f);
		inflater = (LayoutInflater) paramContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		persistSelection = isPortfolio;
		// Starts from the manager's current selection, in its order, so photos it already holds
		// appear picked with their badge numbers.
		if (persistSelection) {
			SelectedPhotosManager manager = SelectedPhotosManager.getInstance();
            selectedPaths.addAll(manager.getSelectedPaths());
		}
	}

	private class AdViewHolder extends RecyclerView.ViewHolder {

		private LargeBADView adView;

		AdViewHolder(@NonNull View itemView) {
			super(itemView);
			adView = (LargeBADView) itemView.findViewById(R.id.ad_view);
			View root = itemView.findViewById(cn.xprodev.cutcam.R.id.layout_root);
			if (root != null) {
				((CardView) root).setRadius(ScreenMetrics.dpToPx(itemView.getContext(), 4));
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
				int h = ScreenMetrics.dpToPx(itemView.getContext(), 16);
				params.setMargins(0, h, 0, h);
			}
		}

		void bindAd(org.lorvaria.mediation.openapi.NativeAd ad) {
			// The view tag remembers the last ad bound here, so setNativeAd runs only when the tag
			// is missing, is not an ad, or is a different ad instance; rebinding the same ad after
			// a data-set refresh leaves the view alone.
			Object obj = adView.getTag();
			if (obj != null) {
				if (!(obj instanceof org.lorvaria.mediation.openapi.NativeAd)) {
					adView.setNativeAd(ad);
				} else if (obj != ad) {
					adView.setNativeAd(ad);
				}
			} else {
				adView.setNativeAd(ad);
			}
			adView.setTag(ad);
		}
	}

	private class ImageViewHolder extends RecyclerView.ViewHolder {

		private SquareImageView image;
		private CheckBox checkBox;
		private View layout;
		private TextView indexText;

		ImageViewHolder(@NonNull View itemView) {
			super(itemView);
			image = (SquareImageView) itemView.findViewById(R.id.gridImage);
			checkBox = (CheckBox) itemView.findViewById(R.id.album_checkBox);
			layout = itemView.findViewById(R.id.item_layout);
			indexText = (TextView) itemView.findViewById(R.id.album_select_index);
			itemView.setOnClickListener((@NonNull View v) -> {
				onItemClick(itemView, v);
			});
			itemView.setOnLongClickListener((@NonNull View v) -> onItemLongClick(itemView, v));
		}

		private void onItemClick(@NonNull View itemView, View v) {
			if (listener != null) {
				// Uses the layout position, which matches what is on screen even while adapter
				// updates are pending; NO_POSITION clicks are dropped.
				int pos = getLayoutPosition();
				if (pos != RecyclerView.NO_POSITION) {
					listener.onItemClick(itemView, pos);
				}
			}
		}

		private boolean onItemLongClick(@NonNull View itemView, View v) {
			if (listener != null) {
				int pos = getLayoutPosition();
				if (pos != RecyclerView.NO_POSITION) {
					// The listener's return value decides whether the long press is consumed.
					return listener.onItemLongClick(itemView, pos);
				}
			}
			return false;
		}

		/**
		 * The item must be a path String.
		 */
		void bind(@NonNull Object path) {
			String p = (String) path;
			image.setImage(p);
			boolean selected = isSelected(p);
			if (selected && selectMode) {
				// After the animations, scale rests at 1 or 1.2, so the 1.1 threshold tells which
				// state the recycled view is in and animates only on a mismatch. Example: a picked
				// cell at scale 1 in select mode grows to 1.2; an unpicked cell at 1.2 shrinks
				// back to 1.
				if (image.getScaleX() < 1.1f) {
					animateScale(image, true);
				}
			} else {
				if (image.getScaleX() > 1.1f) {
					animateScale(image, false);
				}
			}
			// Padding rests at 0 or 20 pixels, and comparing with half the spacing tells which.
			// Example: with spacing 8, a bottom padding of 0 is under 4, so entering select mode
			// pads the cell; 20 is over 4, so leaving it removes the padding.
			if (selectMode) { // set padding
				if (layout.getPaddingBottom() < (spacing / 2)) {
					setItemPadding(layout, true);
				}
			} else {
				if (layout.getPaddingBottom() > (spacing / 2)) {
					setItemPadding(layout, false);
				}
			}
			if (selected && selectMode) { // set scale
				if (image.getScaleX() < 1.1f) {
					animateScale(image, true);
				}
			} else {
				if (image.getScaleX() > 1.1f) {
					animateScale(image, false);
				}
			}
			// Here the badge replaces the checkbox; its number is the path's index in
			// selectedPaths plus one, so the third path picked shows 3.
			if (persistSelection) {
				indexText.setVisibility(View.VISIBLE);
				if (selected) {
					if (image.getTag() != null && image.getTag() instanceof ColorFilter) {
						image.setColorFilter((ColorFilter) image.getTag());
					} else {
                        image.setColorFilter(context.getResources().getColor(cn.xprodev.cutcam.R.color.credit_black_7f));
						image.setTag(R.id.color_filter_id, image.getColorFilter());
					}
					indexText.setSelected(true);
					indexText.setText(String.valueOf(selectedPaths.indexOf(p) + 1));
				} else {
					image.clearColorFilter();
					indexText.setText(null);
					indexText.setSelected(false);
				}
			} else {
				// INVISIBLE rather than GONE keeps the checkbox's space in the layout outside
				// select mode.
				checkBox.setVisibility(selectMode ? View.VISIBLE : View.INVISIBLE);
				checkBox.setChecked(selected);
			}
		}
	}

	/**
	 * With persistSelection the padding switches at once between 0 and 20 pixels; otherwise it
	 * animates between those values over 200 ms.
	 */
	private void setItemPadding(View view, boolean padding) {
		if (persistSelection) {
			if (padding) {
				view.setPadding(20, 20, 20, 20);
			} else {
				view.setPadding(0, 0, 0, 0);
			}
		} else {
			if (padding) {
				ValueAnimator animator = ValueAnimator.ofInt(0, 20);
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
				animator.addUpdateListener(animation -> expandPadding(view, animation));
				animator.setDuration(200);
				animator.start();
			} else {
				ValueAnimator animator = ValueAnimator.ofInt(20, 0);
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
				animator.addUpdateListener(animation -> shrinkPadding(view, animation));
				animator.setDuration(200);
				animator.start();
			}
		}
	}

	private static void expandPadding(View view, ValueAnimator animation) {
		int padding = (Integer) animation.getAnimatedValue();
		view.setPadding(padding, padding, padding, padding);
	}

	private static void shrinkPadding(View view, ValueAnimator animation) {
		int padding = (Integer) animation.getAnimatedValue();
		view.setPadding(padding, padding, padding, padding);
	}

	/**
	 * Does nothing with persistSelection, so those cells stay at scale 1 and show selection
	 * through the colour filter and badge.
	 */
	private void animateScale(View view, boolean expand) {
		if (persistSelection) {
			return;
		}
		if (expand) {
			ValueAnimator animator = ValueAnimator.ofFloat(1, 1.2f);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.addUpdateListener(animation -> applyScaleUp(view, animation));
			animator.setDuration(200);
			animator.start();
		} else {
			ValueAnimator animator = ValueAnimator.ofFloat(1.2f, 1);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.addUpdateListener(animation -> applyScaleDown(view, animation));
			animator.setDuration(200);
			animator.start();
		}
	}

	private static void applyScaleUp(View view, ValueAnimator animation) {
		float scale = (Float) animation.getAnimatedValue();
		view.setScaleX(scale);
		view.setScaleY(scale);
	}

	private static void applyScaleDown(View view, ValueAnimator animation) {
		float scale = (Float) animation.getAnimatedValue();
		view.setScaleX(scale);
		view.setScaleY(scale);
	}

	/**
	 * Copies the given list, so later changes to the caller's list do not reach the adapter; null
	 * gives an empty grid.
	 */
	public void setItems(List<Object> items) {
		this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
		notifyDataSetChanged();
	}

	/**
	 * Replaces only the local selection and leaves SelectedPhotosManager unchanged; paths must not
	 * be null.
	 */
	public void setSelectedPaths(List<String> paths) {
		selectedPaths.clear();
		selectedPaths.addAll(paths);
		notifyDataSetChanged();
	}

	/**
	 * Clears items and selection and drops the context and listener; the view is notified only if
	 * items had been set.
	 */
	public void release() {
		if (items != null) {
			items.clear();
			items = null;
			selectedPaths.clear();
			notifyDataSetChanged();
		}
		context = null;
		listener = null;
	}

	/**
	 * When the manager reports the selection full, it is told through onSelectionFull and nothing
	 * changes. With persistSelection every cell is refreshed, since removing one path renumbers
	 * the badges of paths picked after it; otherwise only the given position is redrawn.
	 */
	public void toggleSelection(String path, int position) {
		if (selectedPaths.contains(path)) {
			if (persistSelection) {
                SelectedPhotosManager.getInstance().removePath(path);
			}
			selectedPaths.remove(path);
		} else {
			if (persistSelection) {
				SelectedPhotosManager manager = SelectedPhotosManager.getInstance();
				if (manager.canSelectMore()) {
					manager.addPath(path);
				} else {
					manager.onSelectionFull(context);
					return;
				}
			}
			selectedPaths.add(path);
		}
		if (persistSelection) {
			notifyDataSetChanged();
		} else {
			notifyItemChanged(position);
		}
	}

	/**
	 * Selecting all starts from an empty list without persistSelection, or keeps the current picks
	 * with it, then adds String items in grid order. With persistSelection, paths already picked
	 * are skipped and the loop stops at the first one the manager refuses. Since selectedPaths
	 * becomes a new list here, a list returned earlier by getSelectedPaths no longer follows later
	 * changes.
	 */
	public void selectAll(boolean selectAll) {
		if (selectAll) {
			List<String> previous = selectedPaths;
			selectedPaths = new ArrayList<>();
			if (persistSelection) {
				selectedPaths.addAll(previous);
			}
			for (Object item : items) {
				if (item instanceof String && !(persistSelection && selectedPaths.contains(item))) {
					if (persistSelection) {
						SelectedPhotosManager manager = SelectedPhotosManager.getInstance();
						if (!manager.canSelectMore()) {
							manager.onSelectionFull(context);
							break;
						}
						manager.addPath((String) item);
					}
					selectedPaths.add((String) item);
				}
			}
		} else {
			// Deselecting removes each picked path from the manager before clearing the local
			// list.
			if (persistSelection) {
				SelectedPhotosManager manager = SelectedPhotosManager.getInstance();
				for (String path : selectedPaths) {
					manager.removePath(path);
				}
			}
			selectedPaths.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes the matching path strings from the grid and clears the selection, but sends no
	 * notification, so the caller must refresh the view.
	 */
	public void removeAlbums(List<AlbumItem> items) {
		for (AlbumItem item : items) {
			this.items.remove(item.getPath());
		}
		selectedPaths.clear();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<String> getSelectedPaths() {
		return selectedPaths;
	}

	/**
	 * Leaving select mode clears the selection through selectAll(false), which also notifies;
	 * entering notifies only when the mode actually changes.
	 */
	public void setSelectMode(boolean selectMode) {
		boolean stateChanged = this.selectMode != selectMode;
		this.selectMode = selectMode;
		if (!selectMode) {
			selectAll(false);
		} else {
			if (stateChanged) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Index may equal the size to append; with forceRefresh false the caller must notify the
	 * adapter itself.
	 */
	public void insertItem(int index, org.lorvaria.mediation.openapi.NativeAd item, boolean forceRefresh) {
		if (items != null && index <= items.size()) {
			items.add(index, item);
			if (forceRefresh) {
				notifyDataSetChanged();
			}
		}
	}

	public void replaceItem(int index, org.lorvaria.mediation.openapi.NativeAd item) {
		// Unlike insertItem, index must be below the size, since an existing item is replaced.
		if (items != null && index < items.size()) {
			items.remove(index);
			items.add(index, item);
			notifyDataSetChanged();
		}
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	private boolean isSelected(String path) {
		return selectedPaths.contains(path);
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == 2) {
			return new AdViewHolder(
					inflater.inflate(R.layout.snippet_album_native_view, parent, false));
		}
		return new ImageViewHolder(inflater.inflate(R.layout.snippet_album_grid_image, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Positions past the end of the list are skipped.
		if (position < items.size()) {
			if (holder instanceof ImageViewHolder) {
				((ImageViewHolder) holder).bind((String) items.get(position));
			} else if (holder instanceof AdViewHolder) {
				((AdViewHolder) holder).bindAd((org.lorvaria.mediation.openapi.NativeAd) items.get(position));
			}
		}
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 for path strings and 2 for ads; an empty list falls back to the default type,
		// which onCreateViewHolder turns into a photo cell.
		if (items != null && !items.isEmpty()) {
			Object item = items.get(position);
			if (item instanceof String) {
				return 1;
			} else if (item instanceof org.lorvaria.mediation.openapi.NativeAd) {
				return 2;
			}
		}
		return super.getItemViewType(position);
	}

	/**
	 * True when the item at position is an ad.
	 */
	public boolean isAdItem(int position) {
		return getItemViewType(position) == 2;
	}
}
