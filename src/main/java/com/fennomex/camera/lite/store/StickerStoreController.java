package com.fennomex.camera.lite.store;

import com.okdownload.DownloadInfo;

import java.util.List;
import java.util.Map;

import brimeren.StickerGroup;
import brimeren.StickerInfo;
import brimeren.TabResourceAdapter;

/**
 * Hands load results, download progress and the selection to the list of the category they
 * belong to. Ids with no list are ignored.
 */
public final class StickerStoreController {
    /** Category id to its list. */
    private final Map<Integer, TabResourceAdapter> adapters;

    public StickerStoreController(Map<Integer, TabResourceAdapter> adapters) {
        this.adapters = adapters;
    }

    /** A page of sticker groups; fromCache marks a cached first page that waits for the network. */
    public void setTopics(int classifyId, List<StickerGroup> groups, boolean fromCache) {
        TabResourceAdapter adapter = adapters.get(classifyId);
        if (adapter != null) {
            adapter.setTopicData(groups, fromCache);
        }
    }

    /** A page of single items (status texts). */
    public void setWords(int classifyId, List<StickerInfo> items, boolean fromCache) {
        TabResourceAdapter adapter = adapters.get(classifyId);
        if (adapter != null) {
            adapter.setWordData(items, fromCache);
        }
    }

    public void onNoNetwork(int classifyId) {
        TabResourceAdapter adapter = adapters.get(classifyId);
        if (adapter != null) {
            adapter.notifyNoNetwork();
        }
    }

    public void onEmpty(int classifyId) {
        TabResourceAdapter adapter = adapters.get(classifyId);
        if (adapter != null) {
            adapter.notifyEmpty();
        }
    }

    public void onError(int classifyId) {
        TabResourceAdapter adapter = adapters.get(classifyId);
        if (adapter != null) {
            adapter.notifyLoadError();
        }
    }

    public void updateProgress(int classifyId, String stickerId, int progress) {
        TabResourceAdapter adapter = adapters.get(classifyId);
        if (adapter != null) {
            adapter.updateDownloadProgress(stickerId, progress);
        }
    }

    public void onDownloaded(int classifyId, String stickerId, String filePath) {
        TabResourceAdapter adapter = adapters.get(classifyId);
        if (adapter != null) {
            adapter.onDownloadFinished(stickerId, filePath);
        }
    }

    public void onDownloadFailed(int classifyId, String stickerId, DownloadInfo info) {
        TabResourceAdapter adapter = adapters.get(classifyId);
        if (adapter != null) {
            adapter.onDownloadError(stickerId, info);
        }
    }

    /**
     * Marks the sticker selected in its category; the other categories drop the row they had
     * pending, so only one list shows a selection.
     */
    public void setSelected(int classifyId, String stickerId) {
        for (Map.Entry<Integer, TabResourceAdapter> entry : adapters.entrySet()) {
            if (entry.getKey() == classifyId) {
                entry.getValue().setSelectedResourceId(stickerId);
            } else {
                entry.getValue().clearPendingSelection(stickerId);
            }
        }
    }
}
