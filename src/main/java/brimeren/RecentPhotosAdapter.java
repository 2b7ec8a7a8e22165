/*
 * Shows GalleryManager's recent photos as section headers, each followed by rows of up to three
 * photos. start registers the adapter and asks for a RECENTPHOTOS load. onLoadFinished then takes
 * the manager's list, and rebuildRows regroups it, redraws, prunes stale selections and reports
 * emptiness. Items with mime type "launcher_promotion_mime_type" are promotion tiles: outside
 * select mode a tap opens the promoted app or its store page. Select-all, header checks and taps
 * in select mode all skip these tiles. release unregisters the adapter and drops the row data.
 */
package brimeren;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.gallery.view.RecentPhotoRowView;
import com.fennomex.camera.lite.gallery.view.SelectablePhotoView;
import com.fennomex.camera.lite.utils.ClickFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecentPhotosAdapter extends BaseAdapter implements RecentPhotoRowView.GroupActionListener, SelectablePhotoView.PhotoActionListener, GalleryManager.GalleryListener {

    /**
     * Callbacks for the host: a photo tapped outside select mode, a header clicked, any selection
     * change, the count after pruning, and whether the rows are empty.
     */
    public interface RecentPhotosListener {
        void onPhotoSelected(AlbumItem item);
        void onGroupSelected(PhotoGroup group);
        void onSelectionChanged();
        void onSelectionCountChanged();
        void onEmptyChanged(boolean isEmpty);
    }

    private Context context = null;
    /**
     * The list GalleryManager returned, stored as is. removeItems edits it in place.
     */
    private List<AlbumItem> items = null;
    /**
     * Header groups carry a section name, title, bucket details and count. Photo-row groups carry
     * a section key and one to three photos.
     */
    private List<PhotoGroup> rows = null;
    private Map<CharSequence, List<AlbumItem>> sectionMap;
    private RecentPhotosListener listener = null;
    private LayoutInflater inflater = null;
    /**
     * Final and never reassigned, so release leaves the selection in place.
     */
    private final HashSet<AlbumItem> selectedItems = new HashSet<>();
    private bolts.CancellationTokenSource taskQueue = new bolts.CancellationTokenSource();
    private boolean selectMode = false;

    private View placeholderView = null;
    /**
     * When false, long presses never enter select mode.
     */
    private boolean multiSelectEnabled = false;

    public RecentPhotosAdapter(final Context context, RecentPhotosListener listener, boolean multiSelectEnabled) {
        this.context = context;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sectionMap = Collections.synchronizedMap(new LinkedHashMap<CharSequence, List<AlbumItem>>());
        this.multiSelectEnabled = multiSelectEnabled;
    }

    /**
     * Order matters: regroup rebuilds the rows before the redraw, then pruning compares the
     * selection against items and reports the count, and emptiness is reported last. items must
     * already be set.
     */
    private void rebuildRows() {
        regroup(items);
        this.notifyDataSetChanged();
        pruneSelection();
        if (listener != null) {
            listener.onEmptyChanged(rows == null || rows.size() == 0);
        }
    }

    @Override
    public void onLoadFinished(GalleryManager.LoadType type) {
        // Only RECENTPHOTOS loads replace the data.
        if (type == GalleryManager.LoadType.RECENTPHOTOS) {
            items = GalleryManager.getInstance().getRecentPhotos();
            rebuildRows();
        }
    }

    @Override
    public void onGroupCheckedChanged(PhotoGroup group, boolean checked) {
        // Matches photo rows whose section key text equals the header's section name. A matching
        // row with no photos returns before the callback and the redraw.
        for (int i = 0; i < rows.size(); i++) {
            CharSequence groupName = rows.get(i).getSectionKey();
            if (groupName != null && groupName.toString().equals(group.getSectionName())) {
                List<AlbumItem> items = rows.get(i).getPhotos();

                if (items == null) {
                    return;
                }

                for (AlbumItem photo : items) {
                    if (checked) {
                        // When checking, promotion tiles get the selected flag but are not added
                        // to the set.
                        if (!TextUtils.equals(photo.getMimeType(), "launcher_promotion_mime_type")) {
                            selectedItems.add(photo);
                        }
                    } else {
                        
                        selectedItems.remove(photo);
                    }
                    photo.setSelected(checked);
                }

            }
        }
        listener.onSelectionChanged();
        this.notifyDataSetChanged();
    }

    @Override
    public void onPhotoClick(AlbumItem item) {
        // Outside select mode, taps are throttled. A promotion tile logs an event and opens the
        // deep link when the promoted package is installed, otherwise the store offer or the APK
        // URL. Any other photo goes to the listener.
        if (!selectMode) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            //Not in select mode
            if (TextUtils.equals(item.getMimeType(), "launcher_promotion_mime_type")) {
                StatsReporter.logEvent("promote_gallery_timeline", "gallery_page");
                if (PromoUtils.isPackageInstalled(CameraApp.getGlobalContext(), PromoConfigLoader.getInstance().getLocalPromo().getPackageName())) {
                    PromoUtils.openUrl(CameraApp.getGlobalContext(), PromoConfigLoader.getInstance().getLocalPromo().getDeepLink());
                } else {
                    PromoUtils.openMarket(context, PromoConfigLoader.getInstance().getLocalPromo().getGpOffer(),
                            PromoConfigLoader.getInstance().getLocalPromo().getApkUrl());
                }
            } else {
                listener.onPhotoSelected(item);
            }

        } else {
            // In select mode, promotion tiles ignore taps and other photos toggle their selection.
            if (TextUtils.equals(item.getMimeType(), "launcher_promotion_mime_type")) {
                return;
            }
            boolean selected = item.isSelected();

            if (selected) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }
            item.setSelected(!selected);

            listener.onSelectionChanged();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onPhotoLongClick(AlbumItem item) {
        // Ignored unless multi-select was enabled in the constructor.
        if (multiSelectEnabled) {
            selectMode = true;

            listener.onSelectionChanged();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onPhotoCheckedChange(AlbumItem item, boolean isSelected) {
        // Applies the reported state directly, with no promotion-tile check.
        if (isSelected) {
            selectedItems.add(item);
        } else {
            
            selectedItems.remove(item);
        }
        item.setSelected(isSelected);
        listener.onSelectionChanged();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroupAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onGroupClick(PhotoGroup group) {
        // Only groups with a section name, which regroup gives to headers alone, are passed on.
        if (group.getSectionName() != null && listener != null) {

            listener.onGroupSelected(group);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Registers before starting the load so the resulting onLoadFinished reaches this adapter.
     * The key must match the one release unregisters.
     */
    public void start() {
        GalleryManager.getInstance().registerListener("RecentPhotosAdapter", this);
        loadRecentPhotos();
    }

    /**
     * Same as release.
     */
    public void destroy() {
        release();
    }

    public PhotoGroup getGroupAt(int position) {
        // Returns null at or past the end, which resolveViewType maps to type 1.
        return position < getCount() ? rows.get(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        // Headers and photo rows inflate the same layout, and the view type is stored as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.snippet_recent_photo_row_view, parent, false);
            convertView.setTag(type);
        }

        RecentPhotoRowView rowView = (RecentPhotoRowView) convertView;
        rowView.setOnClickListener(null);
        PhotoGroup group = getGroupAt(position);
        if (type == 0) {
            // Recomputes the header checkbox on every bind from the current selection.
            group.setChecked(isGroupSelected(group.getSectionName()));
            rowView.bindGroup(group, selectMode, this);
        } else {
            rowView.bindPhotos(group, selectMode, this, this);
        }

        // Changes the row's select state only when it differs from selectMode.
        if (selectMode) {
            if (!rowView.selectState) {
                rowView.setSelectState(true);
            }
        } else {
            if (rowView.selectState) {
                rowView.setSelectState(false);
            }
        }

        return convertView;
    }

    /**
     * getViewTypeCount keeps BaseAdapter's single type, so views are recycled between headers and
     * photo rows. Both types inflate the same layout.
     */
    public int resolveViewType(PhotoGroup group) {
        if (group == null || group.getSectionName() == null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        PhotoGroup group = getGroupAt(position);
        return resolveViewType(group);
    }

    /**
     * Unregisters under the same key start used, cancels the token source, and drops rows and
     * sectionMap. items, the selection and the listener stay. getCount then returns 0, and a later
     * regroup creates sectionMap again.
     */
    public void release() {
        GalleryManager.getInstance().unregisterListener("RecentPhotosAdapter");

        if (taskQueue != null) {
            taskQueue.cancel();
        }
        if (rows != null) {
            rows.clear();
        }
        rows = null;

        if (sectionMap != null) {
            sectionMap.clear();
        }
        sectionMap = null;
    }

    /**
     * Returns the live set, not a copy.
     */
    public HashSet<AlbumItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Clears each photo's flag, empties the set and leaves select mode. It redraws without a
     * callback.
     */
    public void clearSelection() {
        for (AlbumItem photo : selectedItems) {
            photo.setSelected(false);
        }
        selectedItems.clear();
        selectMode = false;

        this.notifyDataSetChanged();
    }

    /**
     * Needs rows to be built. Every photo except promotion tiles is selected, and header rows are
     * marked checked.
     */
    public void selectAll() {
        for (int i = 0; i < rows.size(); i++) {
            List<AlbumItem> items = rows.get(i).getPhotos();
            if (items != null) {
                //Photo item
                for (AlbumItem photo : items) {
                    if (!TextUtils.equals(photo.getMimeType(), "launcher_promotion_mime_type")) {
                        selectedItems.add(photo);
                        photo.setSelected(true);
                    }
                }
            } else {
                //group item
                rows.get(i).setChecked(true);
            }
        }
        listener.onSelectionChanged();
        this.notifyDataSetChanged();
    }

    /**
     * Unchecks the header rows, clears each selected photo's flag and empties the set before
     * notifying.
     */
    public void deselectAll() {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getPhotos() == null) {
                rows.get(i).setChecked(false);
            }
        }
        for (AlbumItem photo : selectedItems) {
            photo.setSelected(false);
        }
        selectedItems.clear();

        listener.onSelectionChanged();
        this.notifyDataSetChanged();
    }

    /**
     * Needs a completed load. After removal, rebuildRows regroups, redraws, prunes and reports
     * emptiness.
     */
    public void removeItems(List<AlbumItem> toRemove) {

        selectedItems.removeAll(toRemove);
        items.removeAll(toRemove);

        rebuildRows();

        this.notifyDataSetChanged();
    }

    public int getSourceCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Looks up the section by its string form and copies the list. At most the first promotion
     * tile is dropped from the copy before the check. For example, [p1, promo, p2] with p1 and p2
     * selected gives true.
     */
    private boolean isGroupSelected(CharSequence section) {
        if (sectionMap == null || section == null || sectionMap.get(section.toString()) == null) {
            return false;
        }

        ArrayList<AlbumItem> photoList = new ArrayList<>(sectionMap.get(section.toString()));
        for (AlbumItem item : photoList) {
            if (TextUtils.equals(item.getMimeType(), "launcher_promotion_mime_type")) {
                photoList.remove(item);
                break;
            }
        }

        return selectedItems.containsAll(photoList);
    }

    private void regroup(List<AlbumItem> items) {
        // Always builds a new rows list, and creates sectionMap again when release has nulled it.
        rows = new ArrayList<>();
        if (sectionMap == null) {
            sectionMap = Collections.synchronizedMap(new LinkedHashMap<CharSequence, List<AlbumItem>>());
        }
        sectionMap.clear();

        List<AlbumItem> list;

        for (int i = 0; i < items.size(); i++) {
            AlbumItem item = items.get(i);
            item.setSelected(restoreSelection(item));

            // Appends to the section's own list, so photos of one section need not be next to each
            // other in the input.
            if (sectionMap.containsKey(item.getSection())) {
                list = sectionMap.get(item.getSection());
                if (list != null && list.size() > 0) {
                    list.add(items.get(i));
                }
            } else {
                list = new ArrayList<>();
                list.add(item);
                sectionMap.put(item.getSection(), list);
            }
        }

        for (Map.Entry<CharSequence, List<AlbumItem>> entry : sectionMap.entrySet()) {
            CharSequence sectionName = entry.getKey();
            list = entry.getValue();

            // Header takes its details from the section's first photo
            PhotoGroup group = new PhotoGroup();
            group.setSectionName(sectionName.toString());
            if (list.size() > 0) {
                AlbumItem item = list.get(0);
                if (item != null) {
                    group.setTitle((CharSequence) item.getSection());

                    group.setBucketId(item.getBucketId());
                    group.setBucketName(item.getBucketName());
                }
            }
            // The count covers the whole section, promotion tiles included.
            group.setCount(list.size());
            rows.add(group);

            // Splits the section into views of three photos each. For example, 5 photos give [0,3)
            // and [3,5).
            for (int j = 0; j < list.size(); j += 3) {
                group = new PhotoGroup();
                group.setSectionKey(sectionName);
                group.setPhotos(list.subList(j, Math.min(list.size(), j + 3)));
                rows.add(group);
            }
        }
    }

    /**
     * Finds a selected photo with the same path, puts the new instance in its place in the set,
     * and returns at once.
     */
    private boolean restoreSelection(AlbumItem item) {
        for (AlbumItem photo : selectedItems) {
            if (photo.getPath().equals(item.getPath())) {
                selectedItems.remove(photo);
                selectedItems.add(item);
                return true;
            }
        }

        return false;
    }

    /**
     * The result arrives through onLoadFinished only while the adapter is registered, which start
     * handles.
     */
    public void loadRecentPhotos() {
        GalleryManager.getInstance().load(GalleryManager.LoadType.RECENTPHOTOS, 0L);
    }

    /**
     * Iterates over a copy so stale entries can be removed from the set. items and the listener
     * must be non-null here.
     */
    private void pruneSelection() {
        if (selectedItems != null) {
            List<AlbumItem> selectedCopy = new ArrayList<>(selectedItems);
            for (AlbumItem photo : selectedCopy) {
                if (!items.contains(photo)) {
                    selectedItems.remove(photo);
                }
            }

            listener.onSelectionCountChanged();
        }
    }
}
