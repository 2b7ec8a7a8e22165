/*
 * Backs an Android list with a sectioned photo grid. When the gallery manager reports a finished
 * photo load, the adapter gathers the manager's photos plus locally scanned images on a background
 * thread. It then switches to the UI thread, where it may prepend a camera or promotion
 * placeholder. Next it groups items into sections, each a header PhotoGroup followed by row
 * PhotoGroups of up to three photos, into which native ads can be inserted. One selection set is
 * shared by the click, long-click, group-check and select-all paths, and it survives reloads by
 * matching paths. register() starts loading; unregister() stops callbacks and clears the lists.
 */
package brimeren;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import bolts.Task;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.widget.LargeBADView;
import com.fennomex.camera.lite.gallery.view.PhotoRowView;
import com.fennomex.camera.lite.gallery.view.SelectablePhotoView;
import com.fennomex.camera.lite.utils.ClickFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GalleryPhotosAdapter extends BaseAdapter implements PhotoRowView.GroupCheckListener, SelectablePhotoView.PhotoActionListener, GalleryManager.GalleryListener {
    private Context context = null;
    private List<AlbumItem> photos = null;
    private List<Object> items = null;
    private PhotoAdapterListener listener = null;
    /**
     * Selected items. The click, group-check and select-all paths leave the camera and promotion
     * placeholders out of this set; onPhotoCheckedChange adds whatever it is given.
     */
    private final HashSet<AlbumItem> selectedPhotos = new HashSet<AlbumItem>();
    private LayoutInflater inflater = null;
    /**
     * Set by a long click and cleared only by clearSelection(); while true, clicks toggle
     * selection instead of opening items.
     */
    private boolean selectionMode = false;
    //最新的图片加载task
    private bolts.CancellationTokenSource loadTask = new bolts.CancellationTokenSource();
    /**
     * Section key to its photos, in first-appearance order because of the LinkedHashMap. Rebuilt
     * by groupPhotos() and set to null by unregister().
     */
    private Map<CharSequence, List<AlbumItem>> sectionMap;
    private boolean showCameraItem = false;
    private int editMode;
    private boolean showPromotion = false;
    private String fromSource;

    /**
     * cameraItem takes priority: with both cameraItem and promotionItem true, only the camera
     * placeholder is ever inserted.
     */
    public GalleryPhotosAdapter(Context context, PhotoAdapterListener listener, boolean cameraItem, int editMode, boolean promotionItem, String fromSource) {
        this.context = context;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sectionMap = Collections.synchronizedMap(new LinkedHashMap<CharSequence, List<AlbumItem>>());
        this.showCameraItem = cameraItem;
        this.editMode = editMode;
        this.showPromotion = promotionItem;
        this.fromSource = fromSource;
    }

    @Override
    public void onLoadFinished(GalleryManager.LoadType type) {
        // Other load types are ignored. loadPhotos runs off the UI thread, and onPhotosLoaded runs
        // on the UI thread because it rebuilds items and notifies the list.
        if (type == GalleryManager.LoadType.PHOTO) {
            Task.callInBackground(this::loadPhotos).
                    onSuccess(this::onPhotosLoaded, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Adds the locally scanned images to the end of the list GalleryManager returns and returns
     * that same list, so manager photos come first. The local images are also registered with
     * PhotoIndex.
     */
    private List loadPhotos() throws Exception {

        long time1 = System.currentTimeMillis();
        List gmPhotos = GalleryManager.getInstance().getPhotos();

        long time2 = System.currentTimeMillis();
        List<AlbumItem> localPhotos = null;
        localPhotos = ImageListLoader.loadImages(context);
        gmPhotos.addAll(localPhotos);


        PhotoIndex.getInstance().addPhotos(localPhotos);

        return gmPhotos;
    }

    private Void onPhotosLoaded(Task task) throws Exception {
        // A null task or result keeps the previously shown items unchanged.
        if (task == null || task.getResult() == null)
            return null;

        photos = (List<AlbumItem>) task.getResult();

        //在代码中添加魔术相机，要注意如果手机的图片库还有图片，不能随机插以个摄像机，要拷贝一个第一个图片填充为相机待机数据。
        if (photos.size() > 0 && showCameraItem && !TextUtils.equals(photos.get(0).getMimeType(), "camera_icon_take_picture")) {
            // The placeholder takes the first item's date. Checking the first item's mime type
            // keeps a list that already starts with a camera placeholder from getting a second
            // one.
            AlbumItem photob = new AlbumItem(context);
            photob.setDate(photos.get(0).getDate());
            photob.setMimeType("camera_icon_take_picture");
            photos.add(0, photob);
        }


        // Runs only when the camera item is off. For example, with cameraItem false and
        // promotionItem true, a list of [A, B] becomes [promo, A, B].
        if (photos.size() > 0 && !showCameraItem && showPromotion && !TextUtils.equals(photos.get(0).getMimeType(), "launcher_promotion_mime_type")) {
            AlbumItem photob = new AlbumItem(context);
            photob.setDate(photos.get(0).getDate());
            photob.setMimeType("launcher_promotion_mime_type");
            photos.add(0, photob);
        }


        // Order matters. groupPhotos swaps selected entries for the new instances with the same
        // path, so the contains check in pruneSelection keeps them and drops only items no longer
        // in photos.
        groupPhotos(photos);
        notifyDataSetChanged();
        pruneSelection();

        if (listener != null) {
            // Emptiness is judged on items, so a list holding only the placeholder's header and
            // row is not empty.
            listener.onEmptyStateChanged(items == null || items.size() == 0);
            if (items != null && !items.isEmpty()) {
                listener.onContentReady();
            }
        }
        return null;
    }

    @Override
    public void onGroupChecked(PhotoGroup group, boolean checked) {
        // items must be non-null here; there is no guard as in deselectAll().
        for (int i = 0; i < items.size(); i++) {
            Object obj = items.get(i);
            if (obj instanceof PhotoGroup) {
                PhotoGroup g = (PhotoGroup) obj;

                CharSequence text = g.getSectionKey();
                // Photo rows carry the section key and headers carry key.toString() as section name,
                // so this string compare finds the rows of the toggled header.
                if (text == null || !TextUtils.equals(text.toString(), group.getSectionName())) {
                    continue;
                }

                List<AlbumItem> list = g.getPhotos();
                if (list == null) {
                    // A matching row without a photo list ends the method early, so onDataChanged
                    // and notifyDataSetChanged are skipped.
                    return;
                }

                for (AlbumItem photo : list) {
                    if (checked) {
                        if (!TextUtils.equals(photo.getMimeType(), "launcher_promotion_mime_type") &&
                                !TextUtils.equals(photo.getMimeType(), "camera_icon_take_picture")) {
                            selectedPhotos.add(photo);
                        }
                    } else {
                        selectedPhotos.remove(photo);
                    }

                    // Placeholders still get the selected flag even though they are never added to
                    // the set.
                    photo.setSelected(checked);
                }
            }
        }

        // After unregister() the listener is null, so neither the callback nor the list refresh
        // happens.
        if (listener != null) {
            listener.onDataChanged();
            notifyDataSetChanged();
        }
    }

    // region PhotoViewActionListener
    @Override
    public void onPhotoClick(AlbumItem photo) {
        // Clicks are ignored once unregister() has dropped the listener.
        if (listener == null) {
            return;
        }

        if (!selectionMode) {
            // Click throttling applies only to opening actions, not to toggling in selection mode.
            if (!ClickFilter.isClickAllowed()) {
                return;
            }

            if (TextUtils.equals(photo.getMimeType(), "camera_icon_take_picture")) {
                // The camera placeholder starts the camera with a bundle carrying the edit mode
                // and the source string passed to the constructor.
                Bundle bundle = new Bundle();
                bundle.putBoolean("gallery_to_camera", true);
                bundle.putInt("EDIT_MODE", editMode);
                bundle.putString("from_source", fromSource);
                EditorNavigator.startCamera(context, bundle);
            } else if (TextUtils.equals(photo.getMimeType(), "launcher_promotion_mime_type")) {
                StatsReporter.logEvent("promote_gallery_timeline", "gallery_page");
                // Opens the promotion's deep link if its package is installed, otherwise the store
                // page for the offer or APK.
                if (PromoUtils.isPackageInstalled(CameraApp.getGlobalContext(), PromoConfigLoader.getInstance().getLocalPromo().getPackageName())) {
                    PromoUtils.openUrl(CameraApp.getGlobalContext(), PromoConfigLoader.getInstance().getLocalPromo().getDeepLink());

                } else {
                    PromoUtils.openMarket(context, PromoConfigLoader.getInstance().getLocalPromo().getGpOffer(), PromoConfigLoader.getInstance().getLocalPromo().getApkUrl());

                }
            } else {
                listener.onPhotoOpened(photo.getPath());
            }
        } else {
            // Placeholders cannot be selected.
            if (TextUtils.equals(photo.getMimeType(), "launcher_promotion_mime_type") ||
                    TextUtils.equals(photo.getMimeType(), "camera_icon_take_picture")) {
                return;
            }
            // Toggles based on the item's own flag, then keeps the set in step with it.
            boolean checked = photo.isSelected();
            if (checked)
                selectedPhotos.remove(photo);
            else
                selectedPhotos.add(photo);

            photo.setSelected(!checked);

            listener.onDataChanged();
            notifyDataSetChanged();
        }
    }

    // endregion

    // region  PhotoViewActionListener
    @Override
    public void onPhotoLongClick(AlbumItem photo) {
        // Only enters selection mode; the pressed photo is not selected. The listener is not
        // null-checked here.
        selectionMode = true;
        listener.onDataChanged();
        notifyDataSetChanged();
    }

    @Override
    public void onPhotoCheckedChange(AlbumItem photo, boolean checked) {
        // Unlike the click paths, placeholders are not filtered out here.
        if (checked)
            selectedPhotos.add(photo);
        else
            selectedPhotos.remove(photo);
        photo.setSelected(checked);
        listener.onDataChanged();
        notifyDataSetChanged();
    }
    // endregion

    // region GalleryManager.GalleryListener

    public void register() {
        // The key must match the one in unregister(). Results arrive later through
        // onLoadFinished().
        GalleryManager.getInstance().registerListener("MEDIA PHOTOS ADAPTER", this);
        reloadPhotos();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end, which resolveViewType maps to type 1.
        return position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Header, photo row and ad.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return resolveViewType(getItem(position));
    }

    /**
     * Header groups (non-null section name) map to 0, photo rows and positions past the end to 1,
     * and ad objects to 2. These values must stay below getViewTypeCount().
     */
    private int resolveViewType(Object item) {
        int viewType = 1;
        if (item == null) {
            viewType = 1;
        } else {
            if (item instanceof org.lorvaria.mediation.openapi.NativeAd) {
                viewType = 2;
            } else {
                // Every non-ad item is assumed to be a PhotoGroup; any other type would throw
                // ClassCastException.
                if (((PhotoGroup) item).getSectionName() != null) {
                    viewType = 0;
                } else {
                    viewType = 1;
                }
            }
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View rowView = convertView;
        if (viewType == 2) {
            LargeBADView adView = null;
            // Margins (8dp above and below the ad, 12dp at the card sides) and the 4dp corner
            // radius are set only on inflation; recycled views keep them.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.snippet_album_native_view, parent, false);
                adView = (LargeBADView) rowView.findViewById(R.id.ad_view);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
                int margin = ScreenMetrics.dpToPx(rowView.getContext(), 8.0F);
                layoutParams.setMargins(0, margin, 0, margin);
                View layoutRoot = rowView.findViewById(cn.xprodev.cutcam.R.id.layout_root);
                if (layoutRoot != null) {
                    CardView cardView = (CardView) layoutRoot;
                    cardView.setRadius(ScreenMetrics.dpToPx(rowView.getContext(), 4.0F));
                    ViewGroup.LayoutParams lp = cardView.getLayoutParams();
                    FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
                    int dp12 = ScreenMetrics.dpToPx(rowView.getContext(), 12.0F);
                    flp.setMargins(dp12, 0, dp12, 0);

                }

            } else {
                adView = (LargeBADView) rowView.findViewById(R.id.ad_view);
            }
            Object obj = getItem(position);
            if (adView != null && obj instanceof org.lorvaria.mediation.openapi.NativeAd) {
                org.lorvaria.mediation.openapi.NativeAd nativeAd = (org.lorvaria.mediation.openapi.NativeAd) obj;
                // When isExpired() returns true the ad is taken out of items and the list is refreshed
                // instead of binding it. If the ad is already gone, the row is returned without
                // another refresh.
                if (nativeAd.isExpired()) {
                    // Removing the ad shifts later positions, so the refresh rebinds them. The
                    // unbound row is returned as is.
                    if (items.contains(nativeAd)) {
                        items.remove(nativeAd);
                    } else {
                        return rowView;
                    }
                    notifyDataSetChanged();
                } else {
                    adView.setNativeAd(nativeAd);
                }
            }
        } else {
            rowView = getPhotoRowView(viewType, position, rowView, parent);
        }

        return rowView;
    }

    private View getPhotoRowView(int viewType, int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled view that is not a PhotoRowView, such as an ad row, is replaced with a new
        // inflation; the tag records the type it was created for.
        if (rowView == null || !(rowView instanceof PhotoRowView)) {
            rowView = inflater.inflate(R.layout.snippet_photo_row_view, parent, false);
            rowView.setTag(Integer.valueOf(viewType));
        }

        PhotoRowView photoRow = (PhotoRowView) rowView;
        // Clears any click listener left from the row's previous binding.
        photoRow.setOnClickListener(null);
        Object obj = getItem(position);

        if (obj instanceof PhotoGroup) {
            PhotoGroup group = (PhotoGroup) obj;
            if (viewType == 0) {
                // header row shows whether its whole section is selected
                group.setChecked(isSectionSelected(group.getSectionName()));
                photoRow.bindGroup(group, selectionMode, this);
            } else {
                photoRow.bindData(group, selectionMode, this, this);
            }

            // The select state is only changed when it differs from the current mode.
            if (selectionMode) {
                if (!photoRow.selected) {
                    photoRow.setSelectState(true);
                }
            } else {
                if (photoRow.selected) {
                    photoRow.setSelectState(false);
                }
            }
        }

        return rowView;
    }

    public void unregister() {
        // The listener is removed first so no further onLoadFinished callbacks start a load.
        // Afterwards getCount() returns 0 because items is null.
        GalleryManager.getInstance().unregisterListener("MEDIA PHOTOS ADAPTER");
        if (loadTask != null) {
            loadTask.cancel();
        }

        if (items != null) {
            items.clear();
        }

        items = null;

        if (sectionMap != null) {
            sectionMap.clear();
        }
        sectionMap = null;
        listener = null;
    }
    // endregion

    public HashSet<AlbumItem> getSelectedPhotos() {
        // Returns the adapter's own set, so changes made by callers change the selection.
        return selectedPhotos;
    }

    /**
     * The only method that leaves selection mode. It also refreshes even when the listener is
     * null.
     */
    public void clearSelection() {
        for (AlbumItem photo : selectedPhotos) {
            photo.setSelected(false);
        }
        selectedPhotos.clear();
        selectionMode = false;
        notifyDataSetChanged();
    }

    /**
     * Real photos in every row are selected. Header groups, which have no photo list, get their
     * checked flag set, although getView recomputes it from isSectionSelected.
     */
    public void selectAll() {

        for (int i = 0; i < items.size(); i++) {
            Object obj = items.get(i);
            if (obj instanceof PhotoGroup) {
                PhotoGroup g = (PhotoGroup) obj;
                List<AlbumItem> list = g.getPhotos();
                if (list != null) {
                    for (AlbumItem photo : list) {
                        if (!TextUtils.equals(photo.getMimeType(), "launcher_promotion_mime_type") &&
                                !TextUtils.equals(photo.getMimeType(), "camera_icon_take_picture")) {
                            selectedPhotos.add(photo);
                            photo.setSelected(true);
                        }

                    }
                } else {
                    g.setChecked(true);
                }

            }
        }

        if (listener != null) {
            listener.onDataChanged();
            notifyDataSetChanged();
        }
    }

    /**
     * Resets flags and header checks but stays in selection mode. The set is emptied only while a
     * listener is attached.
     */
    public void deselectAll() {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Object obj = items.get(i);
            if (obj instanceof PhotoGroup) {
                PhotoGroup g = (PhotoGroup) obj;
                if (g.getPhotos() == null) {
                    g.setChecked(false);
                }

            }
        }

        for (AlbumItem photo : selectedPhotos) {
            photo.setSelected(false);
        }

        if (listener != null) {
            selectedPhotos.clear();
            listener.onDataChanged();
            notifyDataSetChanged();
        }
    }

    /**
     * photos must already be loaded. Items are removed by equals, then sections and rows are
     * rebuilt from what remains.
     */
    public void removePhotos(List<AlbumItem> removedPhotos) {

        selectedPhotos.removeAll(removedPhotos);
        photos.removeAll(removedPhotos);

        // now, regroup all the photos and show them
        groupPhotos(photos);
        notifyDataSetChanged();
    }

    //图片总数
    public int getPhotoCount() {
        return photos == null ? 0 : photos.size();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Drops at most one placeholder, the first found, then breaks, which also avoids modifying the
     * list while iterating. For example, [camera, A, B] with A and B selected gives [A, B], which
     * is true. A section holding only a placeholder counts as selected.
     */
    private boolean isSectionSelected(String section) {
        if (sectionMap == null || section == null || sectionMap.get(section.toString()) == null) {
            return false;
        }

        List<AlbumItem> all = new ArrayList<>(sectionMap.get(section.toString()));
        for (AlbumItem photo : all) {
            if (TextUtils.equals(photo.getMimeType(), "launcher_promotion_mime_type")) {
                all.remove(photo);  //to avoid promotion  and camera item to deselect all avoidsituation.
                break;
            }
            if (TextUtils.equals(photo.getMimeType(), "camera_icon_take_picture")) {
                all.remove(photo);  //to avoid promotion and camera item to deselect all avoidsituation.
                break;
            }
        }


        return selectedPhotos.containsAll(all);
    }

    /**
     * Example: seven photos in one section give a header group plus rows of 3, 3 and 1. Rows hold
     * subList views of that section's list.
     */
    private void groupPhotos(List<AlbumItem> listPhotos) {
        items = new ArrayList<Object>();
        sectionMap.clear();

        for (int i = 0; i < listPhotos.size(); i++) {
            AlbumItem photo = listPhotos.get(i);
            // Restores selection across reloads: a new instance whose path matches a selected one
            // takes its place in the set.
            photo.setSelected(replaceSelectedPhoto(photo));
            if (sectionMap.containsKey(photo.getSection())) {
                // Photos join the list of a section already seen, so list order within a section
                // follows the input order.
                List photos = sectionMap.get(photo.getSection());
                if (photos != null) {
                    photos.add(listPhotos.get(i));
                }
            } else {
                List<AlbumItem> photos = new ArrayList<>();
                photos.add(photo);
                sectionMap.put(photo.getSection(), photos);
            }
        }

        // The LinkedHashMap iterates in insertion order, so sections appear in the order their
        // first photo was met.
        for (Map.Entry<CharSequence, List<AlbumItem>> entry : sectionMap.entrySet()) {
            CharSequence key = entry.getKey();
            List<AlbumItem> value = entry.getValue();

            //save section into items
            PhotoGroup group = new PhotoGroup();
            group.setTitle(key);
            group.setSectionName(key.toString());
            items.add(group);

            for (int i = 0; i < value.size(); i += 3) {
                group = new PhotoGroup();
                group.setSectionKey(key);
                group.setPhotos(value.subList(i, Math.min(value.size(), i + 3)));
                items.add(group);
            }
        }
    }

    /**
     * A linear scan of the set for each photo. It returns right after changing the set, so
     * iteration does not continue over a modified set.
     */
    private boolean replaceSelectedPhoto(AlbumItem newPhoto) {
        for (AlbumItem photo : selectedPhotos) {
            if (photo.getPath().equals(newPhoto.getPath())) {
                selectedPhotos.remove(photo);
                selectedPhotos.add(newPhoto);
                return true;
            }
        }
        return false;
    }

    public void replaceAd(int index, org.lorvaria.mediation.openapi.NativeAd adView) {
        // Replaces the item at index and refreshes the list.
        if (items != null && index <= items.size()) {
            items.remove(index);
            items.add(index, adView);
            notifyDataSetChanged();
        }
    }

    /**
     * index may equal size to append. refresh false lets a caller insert several ads before one
     * notifyDataSetChanged.
     */
    public void insertAd(int index, org.lorvaria.mediation.openapi.NativeAd adView, boolean refresh) {

        if (items != null && index <= items.size()) {
            items.add(index, adView);
            if (refresh) {
                notifyDataSetChanged();
            }
        }
    }

    public void reloadPhotos() {
        // Requests a PHOTO load with 0L. onLoadFinished() then loads the photos in the
        // background.
        GalleryManager.getInstance().load(GalleryManager.LoadType.PHOTO, 0L);
    }

    /**
     * Iterates over a copy so removing from selectedPhotos does not break the loop. Membership
     * uses the equals method of the current photos list.
     */
    private void pruneSelection() {
        if (listener == null) {
            return;
        }
        // remove stale selections
        if (selectedPhotos == null) {
            return;
        }
        ArrayList<AlbumItem> selTemp = new ArrayList<AlbumItem>(selectedPhotos);
        for (AlbumItem photo : selTemp) {
            if (!photos.contains(photo)) {
                selectedPhotos.remove(photo);
            }
        }

        listener.onSelectionPruned();
    }

    /**
     * Callbacks to the hosting screen. onEmptyStateChanged and onContentReady follow each load,
     * onDataChanged follows selection changes, and onSelectionPruned follows pruning.
     */
    public interface PhotoAdapterListener {
        void onPhotoOpened(String filePath);

        void onEmptyStateChanged(boolean isEmpty);

        void onContentReady();

        void onDataChanged();

        void onSelectionPruned();
    }

}
