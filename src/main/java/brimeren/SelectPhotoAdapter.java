/*
 * A list adapter that shows GalleryManager photos grouped by bucket, with a header row per bucket
 * followed by rows of up to three photos, and that tracks a capped multi-selection by path.
 * registerListener or setMode asks GalleryManager for photos. onLoadFinished keeps the list
 * matching the current mode, buildGroups runs on a background thread, and on the UI thread the new
 * groups are swapped in, the selection is rebuilt from selectedPaths, and the SelectionListener is
 * told. The check callbacks keep selectedPhotos (items, in pick order) and selectedPaths (the
 * caller's list) in step, and updateSelectionIndexes numbers the picks from 1. unregister detaches
 * the adapter and drops its groups.
 */
package brimeren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import cn.xprodev.cutcam.R;

import com.fennomex.camera.lite.gallery.view.CommonPhotoRowView;
import com.fennomex.camera.lite.gallery.view.CommonSelectablePhotoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class SelectPhotoAdapter extends BaseAdapter implements CommonPhotoRowView.GroupCheckListener, CommonSelectablePhotoView.SelectablePhotoListener, GalleryManager.GalleryListener {

    private Context context = null;
    private GuideView loadTask = null;
    private List<AlbumItem> photos = null;
    private SelectionListener listener = null;
    private List<PhotoGroup> groups = null;
    /**
     * Pick order matters because updateSelectionIndexes numbers photos in the order they appear
     * here when all photos are shown.
     */
    private final ArrayList<AlbumItem> selectedPhotos = new ArrayList<>();// 使用ArrayList，确保顺序
    private LayoutInflater inflater = null;
    /**
     * markLoading sets it when regrouping starts, and only clearSelection resets it. It is passed
     * to each row when the row is bound.
     */
    private boolean loading = false;
    private ShowMode mode = ShowMode.ALL; // 显示模式：所有照片或特定相册
    private long albumId = 0; // 相册ID，仅在ALBUM模式下使用

    private int maxSelect;
    /**
     * Maps a bucket name to its photos in first-seen order. buildGroups rebuilds it and
     * isBucketFullySelected reads it.
     */
    private Map<CharSequence, List<AlbumItem>> groupMap;
    /**
     * The caller's own list, changed in place and passed back through onSelectionChanged. It must
     * not be null, because checkMaxSelection reads its size.
     */
    private ArrayList<String> selectedPaths;

    public interface SelectionListener {
        void onPhotoPicked(String photoUrl);
        void onSelectionChanged(ArrayList<String> selectedCount);
        void onEmptyStateChanged(boolean empty);
        void onDataReady();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public enum ShowMode {
        ALL,      // 显示所有文件夹的照片
        ALBUM     // 显示特定文件夹的照片
    }

    public SelectPhotoAdapter(Context context, SelectionListener listener,ArrayList<String> selectedPaths,int maxSelect) {
        this.context = context;
        this.listener = listener;
        this.maxSelect = maxSelect;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupMap = Collections.synchronizedMap(new LinkedHashMap<CharSequence, List<AlbumItem>>());
        this.selectedPaths = selectedPaths;
    }
    /**
     * 设置显示模式
     * @param mode 显示模式（所有照片或特定相册）
     * @param albumId 相册ID，仅在ALBUM模式下使用
     */
    public void setMode(ShowMode mode, long albumId) {
        this.mode = mode;
        this.albumId = albumId;
        // Photos do not arrive here; they come back through onLoadFinished.
        requestPhotos();
    }

    private void reloadPhotos() {
        markLoading();
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Reads the photos field when the task runs, so a newer onLoadFinished can change
                // what gets grouped.
                return buildGroups(photos);
            }
        }).continueWith(new Continuation<Object, Boolean>() {
            @Override
            public Boolean then(Task<Object> task) throws Exception {
                // On failure the previous groups stay, but the listener is still told that data is
                // ready.
                if (task.isCancelled() || task.isFaulted()) {
                    if (listener != null) {
                        listener.onDataReady();
                        listener.onEmptyStateChanged(groups == null || groups.size() == 0);
                    }
                    return true; // 任务取消或失败，结束加载后返回
                }
                // Runs on the UI thread, so groups is replaced only there and before the adapter
                // redraws.
                groups = (List<PhotoGroup>) task.getResult();
                notifyDataSetChanged();
                restoreSelection();
                if (listener != null) {
                    listener.onDataReady();
                    listener.onEmptyStateChanged(groups == null || groups.size() == 0);
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onLoadFinished(GalleryManager.LoadType type) {
        // Ignores results for the mode not shown. showAllPhotos picks how updateSelectionIndexes
        // numbers photos.
        if (type == GalleryManager.LoadType.ALBUMEPICTURE && mode == ShowMode.ALBUM) {
            photos = GalleryManager.getInstance().getAlbumPhotos();
            showAllPhotos = false;
            reloadPhotos();
        } else if (type == GalleryManager.LoadType.ALLPHOTOS && mode == ShowMode.ALL) {
            photos = GalleryManager.getInstance().getAllPhotos();
            showAllPhotos = true;
            reloadPhotos();
        }
    }

    /**
     * 清除所有照片的TAG 警告 不能随意清除标签
     */
    private void clearPhotoTags() {
        // Tags hold bound photo views, which updateSelectionIndexes refreshes; a null tag means
        // the photo is not refreshed until it is bound again.
        if (photos != null && photos.size() > 0) {
            for (AlbumItem photo : photos) {
                photo.setTag(null);
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        clearPhotoTags();
        if (loadTask != null) {
            if (loadTask.isShowing()) {
                loadTask.dismiss();
            }
            loadTask = null;
        }
    }

    private boolean checkMaxSelection(boolean showToast) {
        // The cap is reached when the count is at least maxSelect: with maxSelect 9 and 9 paths it
        // returns true, and with maxSelect 0 it always does.
        if (selectedPaths.size() >= maxSelect) {
            if (showToast) {
                String hint = String.format(
                        context.getString(R.string.max_select_counts),
                        maxSelect
                );
                Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    @Override
    public synchronized void onGroupCheckedChanged(PhotoGroup group, boolean isChecked) {
        // 超出上限的提示只显示一次
        boolean showToast = true;
        for (int i = 0; i < groups.size(); i++){
            CharSequence name = groups.get(i).getSectionKey();
            if (name != null && name.toString().equals(group.getTitle())) {
                List<AlbumItem> albumItems = groups.get(i).getPhotos();
                if (albumItems == null) return;
                for (AlbumItem photo : albumItems) {
                    if (isChecked) {
                        if (checkMaxSelection(showToast)) {
                            showToast = false;
                            break;
                        }
                        //添加到已选列表
                        if (!selectedPhotos.contains(photo)) {
                            selectedPhotos.add(photo);
                        }
                        //设置item id到列表
                        String id = photo.getPath();
                        if (!selectedPaths.contains(id)) {
                            selectedPaths.add(id);
                        }
                    } else {
                        //取消选中
                        selectedPhotos.remove(photo);
                        //从列表中移除item id
                        String id = photo.getPath();
                        if (selectedPaths.contains(id)) {
                            selectedPaths.remove(id);
                        }
                    }
                    //更新item的状态
                    photo.setSelected(isChecked);
                }
            }
        }
        updateSelectionIndexes();
        listener.onSelectionChanged(selectedPaths);
        notifyDataSetChanged();
    }

    /**
     * 更新选中照片的显示索引
     * 保持选择顺序显示 索引从1开始
     */
    public synchronized void updateSelectionIndexes() {
        int index = 1;
        // With all photos shown, numbers follow pick order. In album mode they follow
        // selectedPaths order, so paths outside the album still use up numbers: with paths [x,y,z]
        // and only z in the album, z shows 3.
        if (showAllPhotos) {
            // 遍历selectedPhotos，确保索引显示与选择顺序一致
            for (AlbumItem photo : selectedPhotos) {
                // 更新照片的显示索引为选择顺序索引
                photo.setSelectIndex(index);
                Object tag = photo.getTag();
                if (tag != null) {
                    // 刷新视图
                    ((com.fennomex.camera.lite.gallery.view.CommonSelectablePhotoView) tag).refresh();
                }
                index++;
            }
        } else {
            int i = 1;
            for (String id : selectedPaths) {
                for (AlbumItem photo : photos) {
                    if (photo == null || id == null) {
                        continue;
                    }
                    String currentId = photo.getPath();
                    if (currentId != null && id.equals(currentId)) {
                        photo.setSelectIndex(i);
                        Object tag = photo.getTag();
                        if (tag != null) {
                            // 刷新视图
                            ((com.fennomex.camera.lite.gallery.view.CommonSelectablePhotoView) tag).refresh();
                        }
                        break;
                    }
                }
                i++;
            }
        }
    }

    @Override
    public void onPhotoClick(AlbumItem photo) {
        if (listener != null) {
            listener.onPhotoPicked(photo.getPath());
        }
    }

    /**
     * 标记为加载状态
     */
    private void markLoading() {
        loading = true;
    }

    @Override
    public synchronized void onPhotoChecked(AlbumItem photo, boolean isChecked) {
        // At the cap only the toast appears; the listener is still called with the unchanged
        // paths.
        if (isChecked) {
            if (!checkMaxSelection(true)) {
                //添加到已选列表
                selectedPhotos.add(photo);
                String id = photo.getPath();
                if (!selectedPaths.contains(id)) {
                    selectedPaths.add(id);
                }
                photo.setSelected(isChecked);
                updateSelectionIndexes();
            }
        } else {
            //取消选中
            selectedPhotos.remove(photo);
            String id = photo.getPath();
            if (selectedPaths.contains(id)) {
                selectedPaths.remove(id);
            }
            photo.setSelected(isChecked);
            updateSelectionIndexes();
        }
        listener.onSelectionChanged(selectedPaths);
        //重置照片TAG 下次更新视图的时候要重新绑定
        if (photo != null) {
            // Clearing the tag makes the next bind attach the view again.
            photo.setTag(null);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onPhotoDeselected(AlbumItem photo) {
    }

    public void registerListener() {
        if (groupMap == null) {
            groupMap = Collections.synchronizedMap(new LinkedHashMap<CharSequence, List<AlbumItem>>());
        }
        GalleryManager.getInstance().registerListener("SelectPhotoAdapter",this);
        requestPhotos();
    }

    /**
     * Replaces the caller list and drops the item list; items are matched to the new paths when
     * the next reload runs restoreSelection.
     */
    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
        selectedPhotos.clear();
    }

    @Override
    public int getCount() {
        // Counts header rows and photo rows together.
        return groups == null ? 0 : groups.size();
    }

    public PhotoGroup getGroup(final int position) {
        return position < getCount() ? groups.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);

        if (convertView == null) {
            convertView = inflater.inflate(com.fennomex.camera.lite.R.layout.snippet_common_photo_row_view, parent, false);
            convertView.setTag(type);
        }

        CommonPhotoRowView row = (CommonPhotoRowView) convertView;
        row.setOnClickListener(null);

        PhotoGroup group = getGroup(position);
        if (type == 0) {
            // The header checkbox is on only when every photo in the bucket is selected.
            group.setChecked(isBucketFullySelected(group.getTitle()));
            row.bindHeader(group, loading, this);
        } else {
            row.bindPhotos(group, loading, this, this);
        }
        return convertView;
    }

    public int getViewTypeFor(PhotoGroup group) {
        // Photo rows carry only a sectionKey and no title, so they are type 1, while headers are
        // type 0.
        if (group == null || group.getTitle() == null) { // 注意：无标题组依然被视为类型1
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewTypeFor(getGroup(position));
    }

    public void unregister() {
        GalleryManager.getInstance().unregisterListener("SelectPhotoAdapter");

        if (groups != null) {
            groups.clear();
        }
        groups = null;

        if (groupMap != null) {
            groupMap.clear();
        }
        groupMap = null;
    }

    public ArrayList<AlbumItem> getSelectedPhotos() {
        return selectedPhotos;
    }

    public void clearSelection() {
        // Unmarks the items but leaves selectedPaths unchanged.
        for (AlbumItem selectedPhoto : selectedPhotos) {
            selectedPhoto.setSelected(false);
        }
        selectedPhotos.clear();
        loading = false;
        notifyDataSetChanged();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * onLoadFinished sets it to match the list that was loaded.
     */
    boolean showAllPhotos = true;

    private synchronized boolean isBucketFullySelected(CharSequence bucketName) {
        if (groupMap != null) {
            List<AlbumItem> bucketItems = bucketName != null ? groupMap.get(bucketName.toString()) : null;
            if (bucketItems != null) {
                List<AlbumItem> group = new ArrayList<>(bucketItems);
                // Buckets are only created with at least one photo, so an empty bucket never
                // counts as fully selected.
                return groupMap != null && selectedPhotos.containsAll(group);
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * Photos are grouped into buckets in first-seen order, and each bucket is then flattened into
     * a header plus rows of three. Bucket A with 7 photos and B with 2 give [header A, 3, 3, 1,
     * header B, 2]. The rows are subList views of the groupMap lists.
     */
    private List<PhotoGroup> buildGroups(List<AlbumItem> photos) {
        List<PhotoGroup> groups = new ArrayList<>();
        groupMap.clear();
        for (int i = 0; i < photos.size(); i++) {
            AlbumItem photo = photos.get(i);
            // Swaps in the new instance for any previously picked photo with the same path, so the
            // selection refers to the objects being shown.
            boolean check = replaceSamePathSelection(photo);
            photo.setSelected(check);
            if (groupMap.containsKey(photo.getBucketName())) {
                groupMap.get(photo.getBucketName()).add(photo);
            } else {
                List<AlbumItem> lastGroupItems = new ArrayList<>();
                lastGroupItems.add(photo);
                groupMap.put(photo.getBucketName(), lastGroupItems);
            }
        }

        for (final Map.Entry<CharSequence, List<AlbumItem>> entry : groupMap.entrySet()) {
            CharSequence bucket = entry.getKey();
            List<AlbumItem> albumItems = entry.getValue();
            // 添加分组头
            final PhotoGroup headerGroup = new PhotoGroup();
            headerGroup.setTitle(bucket.toString());
            if (albumItems.size() > 0) {
                AlbumItem albumItem = albumItems.get(0);
                if (albumItem != null) {
                    headerGroup.setBucketName((CharSequence) albumItem.getBucketName());
                    headerGroup.setBucketId(albumItem.getBucketId());
                }
            }
            headerGroup.setCount(albumItems.size());
            groups.add(headerGroup);
            // 添加分组内容
            final int eachRowSize = 3;
            for (int i = 0; i < albumItems.size(); i += eachRowSize) {
                PhotoGroup data = new PhotoGroup();
                data.setSectionKey(bucket);
                data.setPhotos(albumItems.subList(i, Math.min(albumItems.size(), i + eachRowSize)));
                groups.add(data);
            }

        }
        return groups;
    }

    /**
     * 更新已选中列表 对于路径重复的元素 对元素进行赋值替换
     * @param photo
     * @return 是否完成替换操作
     */
    private synchronized boolean replaceSamePathSelection(AlbumItem photo) {
        // Returning right after the remove and add leaves the loop before it advances over the
        // changed list. The replaced photo moves to the end, but restoreSelection reorders
        // everything by path afterwards.
        for (AlbumItem item : selectedPhotos) {
            String id = item.getPath();
            if (id.equals(photo.getPath())) {
                selectedPhotos.remove(item);
                selectedPhotos.add(photo);
                return true;
            }
        }
        return false;
    }

    /**
     * 请求照片数据
     */
    public void requestPhotos() {
        if (mode == ShowMode.ALL) {
            // For all photos, -1 is passed as the album id.
            GalleryManager.getInstance().load(GalleryManager.LoadType.ALLPHOTOS, -1L);
        } else {
            GalleryManager.getInstance().load(GalleryManager.LoadType.ALBUMEPICTURE, albumId);
        }
    }

    /**
     * 恢复选中状态
     */
    private void restoreSelection() {
        // Rebuilds the item list from paths. i advances for every non-null path, even when no
        // photo matches it, so numbers match positions in selectedPaths.
        selectedPhotos.clear();
        int i = 1;
        for (String id : selectedPaths) {
            if (id != null) {
                for (AlbumItem photo : photos) {
                    if (id.equals(photo.getPath())) {
                        photo.setSelected(true);
                        selectedPhotos.add(photo);
                        photo.setSelectIndex(i);
                        break;
                    }
                }
                i++;
            }
        }
        notifyDataSetChanged();
    }
}
