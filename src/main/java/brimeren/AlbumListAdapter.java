/*
 * Shows photo albums as a RecyclerView list, with native ad rows that callers insert among the
 * albums. startLoading registers with GalleryManager and requests an album-set load. The matching
 * onLoadFinished rebuilds the items, notifies the view and then reports the empty or loaded state
 * to the AlbumListener. Items are an untyped list of AlbumInfo and NativeAd objects, and
 * getItemViewType maps them to view types 1 and 2, which drive holder creation and binding. After
 * release, getItemCount is zero until the next load.
 */
package brimeren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.widget.LargeBADView;
import com.fennomex.camera.lite.views.SquareImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Album list with org.lorvaria.mediation.openapi.NativeAd rows mixed in. Items are rebuilt each time
 * GalleryManager reports an ALBUMSET load.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GalleryManager.GalleryListener {

	private Context context = null;
	/**
	 * Holds AlbumInfo and NativeAd objects in display order; null until the first album-set load
	 * finishes and again after release.
	 */
	private List<Object> items = null;
	private AlbumListener listener = null;
	private LayoutInflater inflater = null;
	/**
	 * When true, buildItems adds a synthetic launcher promotion entry.
	 */
	private boolean showLauncherItem = false;
	/**
	 * When true, buildItems leaves out the synthetic recent-photos entry.
	 */
	private boolean hideRecent;

	public AlbumListAdapter(Context context, boolean showLauncherItem, boolean hideRecentFolder, AlbumListener listener) {
		this.context = context;
		this.listener = listener;
		this.showLauncherItem = showLauncherItem;
		this.hideRecent = hideRecentFolder;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Unregisters under the same key startLoading used, so later loads no longer rebuild this
	 * list; clearing the listener also silences clicks from holders still on screen.
	 */
	public void release() {
		GalleryManager.getInstance().unregisterListener("MediaAlbumAdapter");
		listener = null;
		if (items != null) {
			items.clear();
		}
		items = null;
	}

	/**
	 * Row holder for native ads; an expired ad keeps its slot in items but its row is shrunk to
	 * nothing instead of being removed.
	 */
	private class AdViewHolder extends RecyclerView.ViewHolder {

		private LargeBADView adView;

		AdViewHolder(@NonNull View itemView) {
			super(itemView);
			adView = (LargeBADView) itemView.findViewById(R.id.ad_view);
			// If the ad layout has a card root, it gets 4dp rounded corners and zero margins.
			View root = itemView.findViewById(cn.xprodev.cutcam.R.id.layout_root);
			if (root != null) {
				((CardView) root).setRadius(ScreenMetrics.dpToPx(itemView.getContext(), 4));
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
			}
		}

		void bindAd(org.lorvaria.mediation.openapi.NativeAd ad) {
			// When isExpired() returns true the row is collapsed instead of bound.
			if (ad.isExpired()) {
				setItemVisible(false);
			} else {
				setItemVisible(true);
				adView.setNativeAd(ad);
			}
		}

		/**
		 * Holders are recycled, so both directions are needed: hiding sets GONE with a 0x0 size so
		 * the row takes no space, and showing restores WRAP_CONTENT height and MATCH_PARENT width.
		 * Each branch runs only when the visibility actually differs, so an already correct row is
		 * not laid out again.
		 */
		private void setItemVisible(boolean visible) {
			if (itemView != null && itemView.getLayoutParams() != null) {
				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
				if (visible && itemView.getVisibility() != View.VISIBLE) {
					layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					itemView.setVisibility(View.VISIBLE);
					itemView.setLayoutParams(layoutParams);
				} else if (!visible && itemView.getVisibility() != View.GONE) {
					itemView.setVisibility(View.GONE);
					layoutParams.height = 0;
					layoutParams.width = 0;
					itemView.setLayoutParams(layoutParams);
				}
			}
		}
	}

	private class AlbumViewHolder extends RecyclerView.ViewHolder {

		private TextView bucketName;
		private TextView bucketSize;
		private TextView promotionAd;
		private SquareImageView thumbnail;

		AlbumViewHolder(@NonNull View itemView) {
			super(itemView);
			bucketName = (TextView) itemView.findViewById(R.id.bucket_name);
			bucketSize = (TextView) itemView.findViewById(R.id.bucket_size);
			promotionAd = (TextView) itemView.findViewById(R.id.promotion_ad);
			thumbnail = (SquareImageView) itemView.findViewById(R.id.album_item);
			itemView.setOnClickListener((@NonNull View v) -> onItemClick(itemView, v));
			itemView.setOnLongClickListener((@NonNull View v) -> onItemLongClick(itemView, v));
		}

		/**
		 * Uses the adapter position, which is NO_POSITION while the row is being removed or an
		 * update is pending; such clicks are dropped. The position indexes items, so callers can
		 * pass it to getAlbum or getAlbumType.
		 */
		private void onItemClick(@NonNull View itemView, View v) {
			if (listener != null) {
				int pos = getAdapterPosition();
				if (pos != RecyclerView.NO_POSITION) {
					listener.onItemClick(itemView, pos);
				}
			}
		}

		private boolean onItemLongClick(@NonNull View itemView, View v) {
			if (listener != null) {
				int pos = getAdapterPosition();
				if (pos != RecyclerView.NO_POSITION) {
					listener.onItemLongClick(itemView, pos);
				}
			}
			// Returning false leaves the long press unconsumed, whatever the listener does.
			return false;
		}

		/**
		 * The launcher promotion entry gets the promotion artwork, an empty count and a promotion
		 * label; every other entry gets its cover image and photo count.
		 */
		void bind(AlbumInfo info) {
			bucketName.setText(info.getName());
			// 273 marks the launcher promotion entry
			if (info.getIndex() == 273) {
				Glide.with(context)
						.load(PromoUtils.getCurrentWrapper())
						.centerCrop()
						.placeholder(R.drawable.launcher_promotion_placeholder)
						.error(R.drawable.launcher_promotion_placeholder)
						.into(thumbnail);
				bucketSize.setText("");
				// The promotion label is shown only while the promoted package is not installed on
				// the device.
				boolean installed = PromoUtils.isPackageInstalled(CameraApp.getGlobalContext(),
						PromoConfigLoader.getInstance().getRemotePromo().getPackageName());
				promotionAd.setVisibility(installed ? View.GONE : View.VISIBLE);
			} else {
				// The recent-photos entry also takes this branch, showing its newest photo and the
				// total recent count.
				Glide.with(context)
						.load(info.getPath())
						.centerCrop()
						.placeholder(R.drawable.image_background)
						.into(thumbnail);
				bucketSize.setText(String.valueOf(info.getCount()));
				promotionAd.setVisibility(View.GONE);
			}
		}
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Type 2 comes from getItemViewType for NativeAd items; every other type, including the
		// default 0, gets an album row.
		if (viewType == 2) {
			return new AdViewHolder(
					inflater.inflate(R.layout.snippet_album_native_view, parent, false));
		}
		return new AlbumViewHolder(
				inflater.inflate(R.layout.snippet_album_grid_item, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof AlbumViewHolder) {
			// The holder class follows getItemViewType, which follows the item class, so an album
			// holder is bound only to an AlbumInfo and an ad holder only to a NativeAd.
			Object obj = items.get(position);
			((AlbumViewHolder) holder).bind((AlbumInfo) obj);
		} else if (holder instanceof AdViewHolder) {
			Object obj = items.get(position);
			((AdViewHolder) holder).bindAd((org.lorvaria.mediation.openapi.NativeAd) obj);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 for albums and 2 for ads; on an empty or null list it falls back to the
		// default type.
		if (items != null && !items.isEmpty()) {
			Object item = items.get(position);
			if (item instanceof AlbumInfo) {
				return 1;
			} else if (item instanceof org.lorvaria.mediation.openapi.NativeAd) {
				return 2;
			}
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Registration comes before the load request so the ALBUMSET completion reaches
	 * onLoadFinished.
	 */
	public void startLoading() {
		GalleryManager.getInstance().registerListener("MediaAlbumAdapter", this);
		loadAlbumSet();
	}

	/**
	 * Bucket names placed at the top of the list, right after the recent entry.
	 */
	private static final List<String> defaultBucketNames = new ArrayList<String>() {{
		add("Camera");
		add("Camera(SD)");
		add("Screenshots");
	}};

	/**
	 * Starts a new list each time, so ads inserted earlier are dropped. Order: the recent entry,
	 * then buckets named in defaultBucketNames in the order infos gives them, then every other
	 * album in infos order. Example: infos [A, Screenshots, B, Camera] with recent photos gives
	 * [Recent, Screenshots, Camera, A, B].
	 */
	private void buildItems(List<AlbumInfo> infos) {
		items = new ArrayList<>();
		List<AlbumItem> recentPhotos = GalleryManager.getInstance().getRecentPhotos();
		// The recent entry takes its date and thumbnail path from the first recent photo and
		// counts all recent photos; its time of -1 is what getAlbumId returns for it.
		if (recentPhotos != null && recentPhotos.size() > 0 && !hideRecent) {
			AlbumItem lastItem = recentPhotos.get(0);
			AlbumInfo recent = new AlbumInfo();
			recent.setTime(-1);
			recent.setName(context.getString(R.string.recent));
			recent.setDate(lastItem.getDate());
			recent.setPath(lastItem.getPath());
			recent.setCount(recentPhotos.size());
			// 274 marks the recent photos entry
			recent.setIndex(274);
			items.add(recent);
		}
		for (AlbumInfo album : infos) {
			if (album.getName().equals(defaultBucketNames.get(0))) {
				items.add(album);
			} else if (album.getName().equals(defaultBucketNames.get(1))) {
				items.add(album);
			} else if (album.getName().equals(defaultBucketNames.get(2))) {
				items.add(album);
			}
		}
		for (AlbumInfo album : infos) {
			if (!(album.getName().equals(defaultBucketNames.get(0))
					|| album.getName().equals(defaultBucketNames.get(1))
					|| album.getName().equals(defaultBucketNames.get(2)))) {
				items.add(album);
			}
		}
		// Added only when at least one item exists, at index 3 or at the end of a shorter list.
		// Example: [Recent, Camera, Screenshots, A] becomes [Recent, Camera, Screenshots,
		// Launcher, A]; [Camera, A] becomes [Camera, A, Launcher].
		if (showLauncherItem && items.size() > 0) {
			AlbumInfo projection = new AlbumInfo();
			projection.setTime(-1);
			projection.setName("Launcher");
			projection.setDate(new Date());
			projection.setPath("");
			projection.setCount(0);
			projection.setIndex(273);
			if (items.size() <= 3) {
				items.add(projection);
			} else {
				items.add(3, projection);
			}
		}
	}

	/**
	 * Counts AlbumInfo items, so ad rows are skipped but the recent and launcher entries count;
	 * zero when items is null.
	 */
	public int countAlbums() {
		int count = 0;
		if (items != null) {
			for (Object obj : items) {
				if (obj instanceof AlbumInfo) {
					count ++;
				}
			}
		}
		return count;
	}

	/**
	 * Index may equal the size to append. Ignored before the first load or after release. With
	 * forceRefresh false the adapter is not notified, so the caller must notify before the
	 * RecyclerView reads the items again.
	 */
	public void insertItem(int index, org.lorvaria.mediation.openapi.NativeAd item, boolean forceRefresh) {
		if (items != null && index <= items.size()) {
			items.add(index, item);
			if (forceRefresh) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Swaps the item at index for the ad in place and refreshes the whole list; ignored while
	 * items is null.
	 */
	public void replaceItem(int index, org.lorvaria.mediation.openapi.NativeAd item) {
		if (items != null && index <= items.size()) {
			items.remove(index);
			items.add(index, item);
			notifyDataSetChanged();
		}
	}

	/**
	 * Results come back through onLoadFinished with type ALBUMSET, provided startLoading has
	 * registered this adapter.
	 */
	public void loadAlbumSet() {
		GalleryManager.getInstance().load(GalleryManager.LoadType.ALBUMSET, 0);
	}

	@Override
	public void onLoadFinished(GalleryManager.LoadType type) {
		if (type == GalleryManager.LoadType.ALBUMSET) {
			buildItems(GalleryManager.getInstance().getAlbums());
			notifyDataSetChanged();
			listener.showEmpty(items == null || items.size() == 0);
			if (items != null && !items.isEmpty()) {
				listener.onLoaded();
			}
		}
	}

	/**
	 * Returns the album's name, or null for an ad row.
	 */
	public String getPath(int position) {
		String path = null;
		Object obj = items.get(position);
		if (obj instanceof AlbumInfo) {
			path = ((AlbumInfo) obj).getName();
		}
		return path;
	}
	/**
	 * Returns the album's time value, which is -1 for the recent and launcher entries, or 0 for an
	 * ad row.
	 */
	public long getAlbumId(int position) {
		long id = 0;
		Object obj = items.get(position);
		if (obj instanceof AlbumInfo) {
			id = ((AlbumInfo) obj).getTime();
		}
		return id;
	}

	/**
	 * Returns the album's index, which marks the launcher and recent entries; 0 for an ad row.
	 */
	public int getAlbumType(int position) {
		int index = 0;
		Object obj = items.get(position);
		if (obj instanceof AlbumInfo) {
			index = ((AlbumInfo) obj).getIndex();
		}
		return index;
	}

	/**
	 * Null for an ad row.
	 */
	public AlbumInfo getAlbum(int position) {
		Object obj = items.get(position);
		if (obj instanceof AlbumInfo) {
			return (AlbumInfo) obj;
		}
		return null;
	}

	/**
	 * Reads items directly through getItemViewType, so position must be within the list.
	 */
	public boolean isAdItem(int position) {
		return getItemViewType(position) == 2;
	}

	/**
	 * Callbacks to the hosting screen; click positions index this adapter's items, ad rows
	 * included.
	 */
	public interface AlbumListener {
		void onLoaded();
		void onItemClick(View item, int position);
		void showEmpty(boolean visible);
		void onItemLongClick(View item, int position);
	}
}
