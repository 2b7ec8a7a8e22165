/*
 * Caches single Mission objects by id and keeps the full mission list, fetching through
 * MissionManager only when the square feature is enabled. Single-mission loads are de-duplicated:
 * loadingIds records the in-flight request for each id, and listeners that ask meanwhile are
 * queued in pendingListeners. All of them are notified when that request ends, with the cached
 * mission or null on error. Successful results stay in missionCache for later synchronous hits,
 * and cancelAll cancels outstanding requests and drops queued listeners.
 */
package brimeren;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.square.bean.Mission;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑缓存
 */
public class MissionCache {

    /**
     * -1 while no mission-list request is in flight; otherwise it holds the request id.
     */
    private long missionsRequestId = -1;

    private List<Mission> missions;

    /**
     * Only successful fetches are stored, so an id that failed stays absent and is requested again
     * on the next load.
     */
    private LongSparseArray<Mission> missionCache = new LongSparseArray<>();

    private LongSparseArray<List<OnMissionLoadListener>> pendingListeners = new LongSparseArray<>();

    /**
     * Maps a mission id to its in-flight request id; the entry is removed when that request's
     * callback runs.
     */
    private LongSparseArray<Long> loadingIds = new LongSparseArray<>();

    /**
     * Warms the cache without a listener, and does nothing if the mission is already cached or
     * already loading.
     */
    public void preloadMission(long missionId) {
        if (!SquareManager.isSquareEnabled()) {
            return;
        }
        Mission mission = getCachedMission(missionId);
        if (mission != null) {
            return;
        }


        Long loadingId = loadingIds.get(missionId);
        // Only a positive request id counts as in flight, so a stored 0 or negative id lets a new
        // request go out.
        if (loadingId != null && loadingId > 0) {
            return;
        }

        Long requestId = requestMission(missionId);
        loadingIds.put(missionId, requestId);
    }

    /**
     * A cached mission is delivered synchronously; otherwise the listener waits for the shared
     * request for this id.
     */
    public void loadMission(long missionId, OnMissionLoadListener listener) {
        if (!SquareManager.isSquareEnabled()) {
            return;
        }
        Mission mission = getCachedMission(missionId);
        if (mission != null) {
            if (listener != null) {
                listener.onLoadFinish(mission);
            }
            return;
        }

        // The listener is registered before loadingIds is checked, so a caller arriving
        // mid-request joins the queue and gets the same result.
        if (listener != null) {
            addListener(missionId, listener);
        }

        Long loadingId = loadingIds.get(missionId);
        if (loadingId != null && loadingId > 0) {
            return;
        }

        Long requestId = requestMission(missionId);
        loadingIds.put(missionId, requestId);
    }

    private Long requestMission(final long missionId) {
        return MissionManager.getInstance().fetchMission(missionId, new LoadCallbacks.Callback2<Mission>() {
            @Override
            public void onSuccess(@NonNull Mission data) {
                // Caching before notifying lets notifyListeners read the mission back through
                // missionCache.get.
                missionCache.put(missionId, data);
                notifyListeners(missionId);
                loadingIds.remove(missionId);
            }

            @Override
            public void onError(int msgCode, @Nullable String msg) {
                // Listeners still fire on error. They receive missionCache.get(missionId), so a
                // failure shows up as a null mission.
                notifyListeners(missionId);
                loadingIds.remove(missionId);
            }
        });
    }

    /**
     * Loops over a copy so that listener code touching the queue cannot disturb the iteration,
     * then removes the queue for this id.
     */
    private void notifyListeners(long missionId) {
        List<OnMissionLoadListener> listeners = copyListeners(missionId);
        for (OnMissionLoadListener listener : listeners) {
            listener.onLoadFinish(missionCache.get(missionId));
        }
        pendingListeners.remove(missionId);
    }

    public Mission getCachedMission(long missionId) {
        return missionCache.get(missionId);
    }

    public interface OnMissionLoadListener {
        @Nullable
        void onLoadFinish(Mission mission);
    }

    private void addListener(long missionId, OnMissionLoadListener listener) {
        List<OnMissionLoadListener> list = pendingListeners.get(missionId);
        if (list == null) {
            list = new ArrayList<>();
            pendingListeners.put(missionId, list);
        }
        // Registering the same listener twice for one id is ignored, so it is notified only once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    @NonNull
    private List<OnMissionLoadListener> copyListeners(long missionId) {
        List<OnMissionLoadListener> listeners = pendingListeners.get(missionId);
        List<OnMissionLoadListener> newList = new ArrayList<>();
        if (listeners != null) {
            newList.addAll(listeners);
        }
        return newList;
    }

    /**
     * Cancels every in-flight single-mission request and the list request, then forgets all queued
     * listeners so none of them is called later.
     */
    public void cancelAll() {
        for (int i = 0; i < loadingIds.size(); i++) {
            long missionId = loadingIds.keyAt(i);
            Long requestId = loadingIds.get(missionId);
            if(requestId != null) {
                LoadCallbacks.cancel(requestId);
            }
        }
        loadingIds.clear();
        for (int i = 0; i < pendingListeners.size(); i++) {
            long missionId = pendingListeners.keyAt(i);
            pendingListeners.get(missionId).clear();
        }
        pendingListeners.clear();
        loadingIds.clear();
        LoadCallbacks.cancel(missionsRequestId);
    }

    /**
     * Unlike loadMission, this neither de-duplicates nor reads a cache. Each call fetches with
     * fromCache false and overwrites missionsRequestId.
     */
    public void loadMissions(final OnMissionsLoadListener listener) {
        if (!SquareManager.isSquareEnabled()) {
            return;
        }
        missionsRequestId = MissionManager.getInstance().fetchMissions(false, new LoadCallbacks.Callback2<List<Mission>>() {
            @Override
            public void onSuccess(@NonNull List<Mission> data) {
                missions = data;
                missionsRequestId = -1;
                if (listener != null) {
                    listener.onLoaded(missions);
                }
            }

            // An error only clears the request id; the listener is not called and the previous
            // missions list is kept.
            @Override
            public void onError(int code, @Nullable String message) {
                missionsRequestId = -1;
            }
        });
    }

    public interface OnMissionsLoadListener {
        @Nullable
        void onLoaded(List<Mission> missions);
    }

    /**
     * Returns null until a list load has succeeded.
     */
    public List<Mission> getMissions() {
        return missions;
    }
}
