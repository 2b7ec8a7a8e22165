/*
 * Loads today's images and DCIM images in the background, marks each one as selected when
 * PhotoUtils reports a face for it or, lacking a match, when it passes a validity check, and tells
 * UI-thread listeners as the scan advances and when it ends. load queries through loadAllPhotos,
 * then processResult merges the previous scan into the system-file list and hands it to
 * scanPhotos, which refills selectedPhotos and allPhotos. Three atomic flags coordinate this:
 * loading blocks a second start, loaded makes later load calls only re-notify, and paused stops
 * scans and notifications. A completed scan ends in syncSelection, which stores the selection
 * through PhotoUtils.
 */
package brimeren;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bolts.Task;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhotoLoader {

   /**
    * onProgress may fire several times during a scan; onFinished fires once when a scan completes,
    * or straight away when there are no images.
    */
   private interface LoadCallback {
        void onProgress();
        void onFinished();
    }

    private AtomicBoolean paused = new AtomicBoolean(false);
    private AtomicBoolean loaded = new AtomicBoolean(false);
    private AtomicBoolean loading = new AtomicBoolean(false);
    private List<LoadListener> listeners;
    private List<AlbumItem> cachedPhotos; // 用于缓存遍历进来的图片
    /**
     * Rebuilt by each scan. Its contents from the previous scan become the "true" entries that
     * processResult feeds into the next one.
     */
    private  List<AlbumItem> selectedPhotos = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds every scanned item, selected or not, so that syncSelection and processResult can take
     * the unselected ones as allPhotos minus selectedPhotos.
     */
    private List<AlbumItem> allPhotos = Collections.synchronizedList(new ArrayList<>());

    /***
     * 加载状态变化监听器
     */
    public interface LoadListener {
        void onLoadStateChanged(boolean loaded);
    }


    /**
     * 加载所有照片（入口方法）
     */
    public void load() {
        // A query or scan is already in flight; its own onFinished will notify listeners.
        if(loading.get())return;
        if (loaded.get()) {
            notifyListeners();
            return;
        }
        loading.set(true);
        // continueWith runs processResult whatever the outcome. A failed query only clears
        // loading, so a later load call queries again.
        Task.callInBackground(() -> loadAllPhotos()).continueWith(task -> processResult(task) ,Task.BACKGROUND_EXECUTOR);
    }

    /**
     * 加载所有照片文件（优先使用缓存）
     * @return 完整照片列表
     */
    private List loadAllPhotos() throws Exception {
        // 1. 优先使用缓存数据（如果有）
        if (cachedPhotos != null && !cachedPhotos.isEmpty()) {
            // reset clears this list in place, so a load after reset falls through and queries
            // again.
            return cachedPhotos;
        }
        // 2. 缓存不存在时查询新照片
        List<AlbumItem> result = queryPhotos();
        // The wrapper does not copy, so cachedPhotos and the returned list share one backing list.
        cachedPhotos = Collections.synchronizedList(result); // 更新缓存

        return result;
    }

    /**
     * 处理查询结果
     * @param task
     */
    private Object processResult(Task task) throws Exception {
        if (isPaused() || task.isFaulted()) {
            clearLoading();
            return null;
        }
        // When a previous scan exists, its decisions replace the stored ones: selected items
        // become true matches and the rest false matches. Entries equal to them are removed from
        // the stored list and the new ones are appended, so each appears once with the latest
        // flag.
        List<MatchResult> systemItemList = new ArrayList<>(PhotoUtils.getSystemFiles());
        if(allPhotos != null && !allPhotos.isEmpty()){
            List<AlbumItem> userItem = new ArrayList<>(allPhotos);
            List<MatchResult> newList = PhotoUtils.toSystemFiles(selectedPhotos,true);
            userItem.removeAll(selectedPhotos);
            newList.addAll(PhotoUtils.toSystemFiles(userItem,false));
            systemItemList.removeAll(newList);
            systemItemList.addAll(newList);
        }

        scanPhotos(systemItemList, (List<AlbumItem>) task.getResult(), new LoadCallback() {
            @Override
            public void onProgress() {
                notifyListeners(); // 通知监听器刷新列表
            }

            @Override
            public void onFinished() {
                // loaded is set before notifying so listeners read true, and the selection is
                // saved only after that.
                loaded.set(true);
                loading.set(false);
                notifyListeners(); // 通知监听器刷新列表
                syncSelection();
            }
        });

        return null;
    }

    public List<AlbumItem> getSelectedPhotos(){
        // Returns a copy, so callers cannot change the loader's list. After release it returns an
        // empty list.
        return selectedPhotos != null ? new ArrayList<>(selectedPhotos) : Collections.emptyList();
    }

    /**
     * A running scan stops at its next check without calling onFinished and clears loading,
     * so loaded stays false and resume can start over.
     */
    public void pause() {
        if (!paused.get()) {
            paused.set(true);
        }
    }

    /**
     * Does nothing unless paused. If no load has finished and none is running, for example because
     * pause stopped a scan, it starts one; otherwise it re-sends the current state.
     */
    public void resume() {
        if (paused.get()) {
            paused.set(false);
            if (loaded != null && !loaded.get() && loading != null && !loading.get()) {
                load(); // 恢复加载
            } else {
                notifyListeners(); // 通知当前加载状态
            }
        }
    }

    /**
     * The list is not synchronized and accepts duplicates, and a listener added twice is notified
     * twice.
     */
    public void addListener(LoadListener listener) {
        if(listeners == null){
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    private void clearListeners() {
        if(listeners != null){
            listeners.clear();
        }
    }

    private void notifyListeners() {
        if(isPaused())return;
        // Listener callbacks always run on the UI thread, whichever thread called notifyListeners.
        Task.call(this::dispatchLoadState,Task.UI_THREAD_EXECUTOR);

    }

    private Void dispatchLoadState() throws Exception {
        if (listeners != null && loaded != null) {
            for (LoadListener listener : listeners) {
                listener.onLoadStateChanged(loaded.get());
            }
        }
        return null;
    }

    /**
     * 逐张检查照片是否有效，并分批回调进度
     */
    private void scanPhotos(List<MatchResult> systemFileList,List<AlbumItem> imageInfo,@NonNull LoadCallback callback) {
        if (isPaused()) {
            clearLoading();
            return;
        }
        if(imageInfo == null || imageInfo.isEmpty()){
            callback.onFinished();
            return;
        }
        // The lists are cleared up front, so listeners notified mid-scan see a growing partial
        // selection.
        selectedPhotos.clear();
        allPhotos.clear();
        int newPhotoCount = 0;
        long startTime = System.currentTimeMillis();
        long lastProgressTime = 0;
        for (AlbumItem item : imageInfo) {
            if (isPaused()) {
                clearLoading();
                return;
            }
            // A matching system file decides by its face flag; otherwise the item's own validity
            // check decides.
            MatchResult result = PhotoUtils.findSystemFile(systemFileList, item);
            if(result != null){
                if(result.hasExistFace()){
                    newPhotoCount++;
                    if(selectedPhotos != null){
                        selectedPhotos.add(item);
                    }
                }
            } else {
                if(isPhotoValid(item)){
                    newPhotoCount++;
                    if(selectedPhotos != null){
                        selectedPhotos.add(item);
                    }
                }
            }
            allPhotos.add(item);
            // 至少有一张新的有效图片且距上次回调不少于500毫秒时回调进度
            if (newPhotoCount >= 1 && Math.abs(System.currentTimeMillis() - lastProgressTime) >= 500) {
                lastProgressTime = System.currentTimeMillis();
                callback.onProgress();
                newPhotoCount = 0;
            }
        }
        if (!isPaused()) {
            callback.onFinished();
        } else {
            clearLoading();
        }
    }

    /***
     * 判断相册图片是否有效
     * @param item
     * @return
     */
    private boolean isPhotoValid(AlbumItem item) {
        try {
            // On this device model a separate check is used. Any exception from either check
            // counts as invalid.
            if (TextUtils.equals(Build.MODEL, "m2 note")) {
                return PhotoUtils.isPhotoValidCompat(item);
            }
            return PhotoUtils.isPhotoValid(item);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 重置加载状态（清空缓存和标记）
     */
    public void reset() {
        // Listeners are kept, so they are notified again by the next load.
        if (cachedPhotos  != null) {
            cachedPhotos.clear();
        }
        selectedPhotos.clear();
        allPhotos.clear();
        paused.set(false);
        loading.set(false);
        loaded.set(false);
    }

    /**
     * 彻底释放资源
     */
    public void release() {
        // After the fields are nulled, isPaused reports true, so a scan still running stops at its
        // next check.
        reset();
        clearListeners();
        cachedPhotos = null;
        paused = null;
        listeners = null;
        selectedPhotos = null;
        allPhotos = null;
        loading = null;
        loaded = null;
    }

    /***
     * 查询系统相册照片
     * @return
     */
    private List<AlbumItem> queryPhotos() {
        long start = System.currentTimeMillis();
        Context context = CameraApp.getGlobalContext();
        // Merges images added since local midnight with DCIM images. Removing first keeps each
        // image once, with the DCIM entries at the end: today [A,B] and DCIM [B,C] give [A,B,C].
        List<AlbumItem> imageInfo = ImageListLoader.queryImagesAfter(context,getTodayStartSeconds());
        List dcimFolderImages = ImageListLoader.queryImages(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_DCIM);
        List<AlbumItem> result = new ArrayList<>(imageInfo);
        result.removeAll(dcimFolderImages);
        result.addAll(dcimFolderImages);
        return result;
    }


    /***
     * 同步相册内用户选择的图片
     */
    private void syncSelection(){
        // Saves only when something is selected. The unselected images are allPhotos minus the
        // selection, and the count is saved alongside.
        if(selectedPhotos != null && allPhotos !=null && !selectedPhotos.isEmpty()){
            List allUserImage = new ArrayList(allPhotos);
            List selectedImage = new ArrayList(selectedPhotos);
            allUserImage.removeAll(selectedImage);
            PhotoUtils.saveSelection(selectedImage,allUserImage);
            PhotoUtils.saveSelectedCount(selectedImage.size());
        }
    }


   private boolean isPaused() {
        // A released loader, with paused set to null, counts as paused.
        return paused == null || paused.get();
    }

    private void clearLoading() {
        if (loading != null) {
            loading.set(false);
        }
    }

    /**
     * Uses the default time zone. At 14:35:20 local time the result is that day's 00:00:00, in
     * epoch seconds.
     */
    private long getTodayStartSeconds() {
        // 获取当前日历实例
        Calendar calendar = Calendar.getInstance();
        // 设置时分秒毫秒为0，对应当天00:00:00
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // 转换为秒时间戳（毫秒数 / 1000）
        return calendar.getTimeInMillis() / 1000;
    }
}
