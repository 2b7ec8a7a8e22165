/*
 * Turns a flat list of AlbumItem photos into rows for a ListView. Each section gets one header
 * PhotoGroup with a title, followed by PhotoGroups of up to three photos, and NativeAd entries in
 * rows are drawn with a third layout. setItems copies the input, regroup rebuilds rows and
 * sectionMap from it, and selections carry over between reloads by matching paths. Taps, long
 * presses, checkbox changes and header checks arrive from the row views through the two listener
 * interfaces. Each one updates selectedItems and the photo's own selected flag together, then
 * calls the SelectionListener and redraws. release cancels the token source and drops the
 * collections and the listener.
 */
package brimeren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.widget.LargeBADView;
import com.fennomex.camera.lite.gallery.view.PhotoRowView;
import com.fennomex.camera.lite.gallery.view.SelectablePhotoView;
import com.fennomex.camera.lite.utils.ClickFilter;

import org.lorvaria.mediation.openapi.NativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GalleryAdapter extends BaseAdapter implements PhotoRowView.GroupCheckListener, SelectablePhotoView.PhotoActionListener {

    /**
     * Callbacks for the host: a tapped path outside select mode, whether the rows became empty,
     * any change to the selection, a load that produced rows, and the selection count after stale
     * entries are pruned.
     */
    public interface SelectionListener {
        void onPathSelected(String path);
        void onEmptyChanged(boolean empty);
        void onSelectionChanged();
        void onDataLoaded();
        void onSelectionCountChanged();
    }

    /**
     * The adapter's own copy of the photos passed to setItems. removeItems edits it in place, and
     * regroup rebuilds rows from it.
     */
    private List<AlbumItem> items = null;
    /**
     * Holds header PhotoGroups (title set), photo-row PhotoGroups (section key and one to three
     * photos) and NativeAd entries. It stays null until the first regroup.
     */
    private List<Object> rows = null;
    /**
     * Maps a section title to its photos. The LinkedHashMap keeps first-seen order, which becomes
     * the order of the headers.
     */
    private Map<CharSequence, List<AlbumItem>> sectionMap;
    private SelectionListener listener;
    private LayoutInflater inflater;
    /**
     * Membership follows AlbumItem equality. restoreSelection swaps old instances for new ones
     * that have the same path.
     */
    private HashSet<AlbumItem> selectedItems = new HashSet<>();
    private bolts.CancellationTokenSource taskQueue = new bolts.CancellationTokenSource();
    /**
     * Set to true only by a long press and back to false only by clearSelection.
     */
    private boolean selectMode = false;

    public GalleryAdapter(Context context, SelectionListener listener){
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sectionMap = Collections.synchronizedMap(new LinkedHashMap<CharSequence, List<AlbumItem>>());
    }

    @Override
    public void onGroupChecked(PhotoGroup group, boolean checked) {
        // Scans every row. Each photo row whose section key text equals the checked header's title
        // has all its photos added to or removed from the selection. A section that spans several
        // rows is handled over several iterations of the loop.
        CharSequence groupName = null;
        for (int i = 0; i < rows.size(); i++) {
            Object obj = rows.get(i);
            if (obj instanceof PhotoGroup) {
                groupName = ((PhotoGroup) obj).getSectionKey();
                if (groupName != null && groupName.toString().equals(group.getTitle())) {
                    List<AlbumItem> items = ((PhotoGroup) obj).getPhotos();

                    // A matching row with no photo list ends the whole method, so the callback and
                    // the redraw are skipped.
                    if (items == null) {
                        return;
                    }

                    for (AlbumItem photo : items) {
                        if (checked) {
                            selectedItems.add(photo);
                        } else {
                            selectedItems.remove(photo);
                        }
                        photo.setSelected(checked);
                    }
                }
            }
        }

        // The redraw, like the callback, happens only when a listener is set.
        if (listener != null) {
            listener.onSelectionChanged();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onPhotoClick(AlbumItem item) {
        // With no listener, taps do nothing in either mode.
        if (listener == null) return;

        // Outside select mode a tap opens the photo, throttled by ClickFilter. Inside select mode
        // it flips the set membership and the item flag together, so the two stay in step.
        if (!selectMode) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            //Not in select mode
            listener.onPathSelected(item.getPath());
        } else {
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
        // Enters select mode without selecting the pressed photo. The redraw lets every row switch
        // to its select state.
        selectMode = true;

        listener.onSelectionChanged();
        this.notifyDataSetChanged();
    }

    @Override
    public void onPhotoCheckedChange(AlbumItem item, boolean isSelected) {
        // Applies the state the view reports instead of toggling, so a repeated event leaves the
        // same result.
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
        // Returns zero before the first setItems and after release.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null, which resolveViewType maps to the photo-row type
        // 1.
        return position < getCount() ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever regroup shifts rows.
        return position;
    }


    /**
     * Must cover every value getItemViewType returns: 0 for a header, 1 for a photo row, 2 for a NativeAd
     * object.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Horizontal margin in dp for the native row's card, converted to pixels by dpToPx in getView.
     */
    private static final int NATIVE_OFFSET = 12;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        // Native rows use their own layout. Margins and corner radius are set only when the view
        // is first inflated, because a recycled type-2 view already has them.
        if (type == 2) {
            LargeBADView contentView = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.snippet_album_native_view, parent, false);
                contentView = convertView.findViewById(R.id.ad_view);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                int marginSize = ScreenMetrics.dpToPx(convertView.getContext(), 8f);
                params.setMargins(0, marginSize, 0, marginSize);

                // When the layout has no root card, only the 8dp vertical margins on the inner
                // view apply.
                View rootLayout = convertView.findViewById(cn.xprodev.cutcam.R.id.layout_root);
                if (rootLayout != null) {
                    CardView rootView = (CardView) rootLayout;
                    rootView.setRadius(ScreenMetrics.dpToPx(convertView.getContext(), 4.0f));

                    FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                    int leftRightMargin = ScreenMetrics.dpToPx(convertView.getContext(), NATIVE_OFFSET);
                    params2.setMargins(leftRightMargin, 0, leftRightMargin, 0);
                }
            } else {
                contentView = convertView.findViewById(R.id.ad_view);
            }

            Object adObj = getItem(position);
            Object tag = contentView.getTag();

            // The native ad is rebound only when the tag is not the same NativeAd instance
            // (compared by reference), so redraws of an unchanged row don't set it again.
            if (adObj instanceof NativeAd) {
                if (tag == null || !(tag instanceof NativeAd)) {
                    contentView.setNativeAd((NativeAd) adObj);
                } else {
                    if (tag != adObj) {
                        contentView.setNativeAd((NativeAd) adObj);
                    }
                }
            }
            contentView.setTag(adObj);
        } else {
            // Headers and photo rows share one layout, and the view type is stored as its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.snippet_photo_row_view, parent, false);
                convertView.setTag(type);
            }

            PhotoRowView rowView = (PhotoRowView) convertView;
            // Clears any click listener left over from the row this view showed before.
            rowView.setOnClickListener(null);
            Object raw = getItem(position);

            if (raw instanceof PhotoGroup) {
                PhotoGroup group = (PhotoGroup) getItem(position);
                if (type == 0) {
                    // The header checkbox is recomputed on every bind from sectionMap and
                    // selectedItems. For example, a section of 4 photos with 3 selected shows as
                    // unchecked.
                    group.setChecked(isSectionSelected(group.getSectionName()));
                    rowView.bindGroup(group, selectMode, this);
                } else {

                    rowView.bindData(group, selectMode, this, this);
                }

                // Changes the row's select state only when it differs from selectMode, so recycled
                // rows already in the right state are left alone.
                if (selectMode) {
                    if (!rowView.selected) {
                        rowView.setSelectState(true);
                    }
                } else {
                    if (rowView.selected) {
                        rowView.setSelectState(false);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * getItem returns null past the end, and such positions count as photo rows. Anything that is
     * neither null nor NativeAd is cast to PhotoGroup. Only header rows have a title.
     */
    private int resolveViewType(Object obj) {
        if (obj == null) {
            return 1;
        } else if (obj instanceof NativeAd) {
            return 2;
        }
        PhotoGroup group = (PhotoGroup) obj;
        if (group.getTitle() != null) {

            return 0;
        } else {
            
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object raw = getItem(position);
        return resolveViewType(raw);
    }

    /**
     * The argument must not be null. The first call copies it into a new list, and later calls
     * refill the same list. After regrouping, the method redraws, prunes lost selections, reports
     * emptiness and, when there are rows, reports that data loaded.
     */
    public void setItems(List<AlbumItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>(items);
        } else {
            this.items.clear();
            this.items.addAll(items);
        }

        regroup(this.items);

        
        this.notifyDataSetChanged();

        // Runs after regroup has already swapped matching selected photos for the new instances,
        // so only photos whose paths disappeared are dropped.
        notifySelectionUpdated();

        if (listener != null) {
            // An empty input leaves rows as an empty list, not null, so emptiness comes from the
            // size check.
            listener.onEmptyChanged(rows == null || rows.size() == 0);
            if (rows != null && !rows.isEmpty()) {
                listener.onDataLoaded();
            }
        }
    }

    /**
     * Empties every collection in place without notifying the list or the listener. items stays
     * non-null, so the next setItems refills it.
     */
    public void clearAll() {
        if (rows != null) {
            rows.clear();
        }
        if (sectionMap != null) {
            sectionMap.clear();
        }
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (items != null) {
            items.clear();
        }
    }

    /**
     * After cancelling and clearing, rows, sectionMap, selectedItems and listener are set to null,
     * while items stays as an empty list. getCount then returns 0 and clearSelection returns
     * early.
     */
    public void release() {
        if (taskQueue != null) {
            taskQueue.cancel();
        }

        clearAll();
        rows = null;
        sectionMap = null;
        selectedItems = null;
        listener = null;
    }

    /**
     * Returns the live set rather than a copy, so changes made by callers change the adapter's
     * selection.
     */
    public HashSet<AlbumItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Clears each photo's flag before emptying the set and leaves select mode. It redraws but does
     * not call the listener.
     */
    public void clearSelection() {
        if (selectedItems == null) return;
        for (AlbumItem photo : selectedItems) {
            photo.setSelected(false);
        }
        selectedItems.clear();
        selectMode = false;
        notifyDataSetChanged();
    }

    /**
     * Needs rows to be built, so setItems must come first. Every photo in every photo row is
     * selected, and header rows, which have no photos, are marked checked.
     */
    public void selectAll() {
        for (int i = 0; i < rows.size(); i++) {
            Object item = rows.get(i);
            if (item instanceof PhotoGroup) {

                List<AlbumItem> items = ((PhotoGroup) item).getPhotos();
                if (items != null) {
                    
                    for (AlbumItem photo : items) {

                        selectedItems.add(photo);
                        photo.setSelected(true);
                    }
                } else {
                    
                    ((PhotoGroup) item).setChecked(true);
                }

            }

        }
        if (listener != null) {
            listener.onSelectionChanged();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Unchecks the headers and clears each selected photo's flag. The set itself is emptied only
     * when a listener is present, together with the callback and the redraw.
     */
    public void deselectAll() {
        if (rows == null) {
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            Object item = rows.get(i);
            if (item instanceof PhotoGroup) {
                List<AlbumItem> items = ((PhotoGroup) item).getPhotos();
                if (items == null) {
                    ((PhotoGroup) item).setChecked(false);
                }
            }
        }
        for (AlbumItem photo : selectedItems) {
            photo.setSelected(false);
        }

        if (listener != null) {
            selectedItems.clear();
            listener.onSelectionChanged();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing before any data is set or after release. Otherwise it drops the photos from
     * both the selection and the source, regroups and redraws, without the emptiness or count
     * callbacks.
     */
    public void removeItems(List<AlbumItem> toRemove){
        if (items == null || selectedItems == null) return;

        selectedItems.removeAll(toRemove);
        items.removeAll(toRemove);
        regroup(items);
        this.notifyDataSetChanged();
    }

    public int getSourceCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Returns true only if every photo in the section is selected. A null name or an unknown
     * section gives false.
     */
    private boolean isSectionSelected(final String sectionName) {
        if (sectionMap == null || sectionName == null || sectionMap.get(sectionName) == null) return false;
        ArrayList<AlbumItem> photoList = new ArrayList<>(sectionMap.get(sectionName));

        return selectedItems.containsAll(photoList);
    }

    /**
     * Null input returns before anything is cleared, so the previous rows stay. Photos
     * must arrive grouped by section title, since a repeated title appends to the list created
     * last.
     */
    private void regroup(List<AlbumItem> items) {
        if (items == null) return;

        if (rows == null) {
            rows = new ArrayList<>();
        }

        rows.clear();
        sectionMap.clear();

        List<AlbumItem> list = null;

        for (int i = 0; i < items.size(); i++) {
            
            AlbumItem item = items.get(i);
            // A photo comes back selected when a selected photo has the same path, and that match
            // also replaces the old instance in the set.
            item.setSelected(restoreSelection(item));

            // The first photo always takes the else branch, because the map starts empty. For
            // input sections A, A, B the lists are A=[1,2] and B=[3]. For A, B, A the third photo
            // would be appended to B's list.
            if (sectionMap.containsKey(item.getSection())) {
                list.add(items.get(i));
            } else {
                
                list = new ArrayList<>();
                list.add(item);
                sectionMap.put(item.getSection(), list);
            }
        }

        for (Map.Entry<CharSequence, List<AlbumItem>> entry : sectionMap.entrySet()) {
            CharSequence sectionName = entry.getKey();
            list = entry.getValue();

            
            PhotoGroup group = new PhotoGroup();
            group.setTitle(sectionName);
            group.setSectionName(sectionName.toString());
            rows.add(group);

            // Header row is followed by rows of up to three photos
            for (int j = 0; j < list.size(); j += 3) {
                group = new PhotoGroup();
                group.setSectionKey(sectionName);
                // The subList views share the section's list. For example, 7 photos give a header
                // plus rows [0,3), [3,6) and [6,7).
                group.setPhotos(list.subList(j, Math.min(list.size(), j + 3)));
                rows.add(group);
            }
        }
    }

    
    /**
     * Scans the selection linearly, comparing paths. It returns as soon as it changes the set, so
     * the loop never goes on over the changed set.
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
     * Iterates over a copy so the set can be edited during the loop. It removes selected photos no
     * longer in items, then reports the count. Nothing happens without a listener.
     */
    private void notifySelectionUpdated() {
        if (listener != null && selectedItems != null && items != null) {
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
