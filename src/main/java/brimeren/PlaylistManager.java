/*
 * Reads a locally stored playlist and rewrites its segment URLs to the names FileUtils.listFiles
 * gives for the same path. rebuildPlaylist parses the file with PlaylistParser, sorts those names
 * numerically, pairs them with the segments in order, drops segments with no name and saves the
 * result through the parser. loadPlaylist instead parses the stored text against a remote playlist
 * URL. A Handler made on the main thread passes the list in message 1 to the listener.
 */
package brimeren;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fennomex.camera.lite.utils.FileUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaylistManager {
    private PlaylistParser parser = new PlaylistParser();
    private SegmentsListener listener;
    private Handler handler;

    /**
     * The handler exists only when the manager is built on the main thread; otherwise it stays
     * null.
     */
    public PlaylistManager() {
        if (ThreadUtils.isMainThread()) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1 && listener != null) {
                        listener.onLoaded((List) msg.obj);
                    }
                }
            };
        }
    }

    /**
     * Assigns URLs by index and removes trailing segments that have no URL; extra URLs are
     * ignored. Example: 5 segments and 3 names leave 3 segments carrying the three names in order.
     */
    private void updateSegmentUrls(List<Segment> segmentList ,List<String> segmentUrls){
        if (segmentList!=null && segmentUrls != null) {
            int min = Math.min(segmentList.size(), segmentUrls.size());
            for (int i = 0; i < min; i++) {
                segmentList.get(i).setUrl(segmentUrls.get(i));
            }

            if (min < segmentList.size()) {
                // Removes from the end so lower indexes stay valid while the list shrinks.
                for (int i = segmentList.size()-1; i >= min; i--) {
                    segmentList.remove(i);
                }
            }
        }
    }

    /**
     * Parses without a base URL, so segment URLs stay as written; null when the path is empty.
     */
    private List<Segment> loadSegments(String filePath) {
        List<Segment> result = null;
        if(!TextUtils.isEmpty(filePath) && parser != null) {
            String content = FileUtils.readFile(filePath);
            result = parser.parse(content);
        }
        return result;
    }

    /**
     * Relative segment URLs are resolved against playlistUrl; if the text is a master playlist,
     * the parser fetches its variant over the network.
     */
    public List<Segment> loadPlaylist(String playlistUrl, String filePath) {
        List<Segment> result = null;
        if(!TextUtils.isEmpty(playlistUrl) &&!TextUtils.isEmpty(filePath) && parser != null) {
            String content = FileUtils.readFile(filePath);
            result = parser.parsePlaylist(playlistUrl, content);
        }
        return result;
    }

    public boolean rebuildPlaylist(String filePath){
        boolean result = false;
        List<Segment> segments = loadSegments(filePath);
        if(segments != null && segments.size() > 0) {
            List<String> fileSegments = FileUtils.listFiles(filePath);
            Collections.sort(fileSegments, new Comparator() {

                /**
                 * 比较分片名称.
                 * @return 排序的结果.
                 */
                public int compareIndex(String o1, String o2) {
                    // Names that are not integers count as 0, so "10" sorts after "2". If the
                    // first name fails to parse, the second is never parsed and both count as 0.
                    int index1 = 0;
                    int index2 = 0;
                    try {
                        index1 = Integer.valueOf(o1);
                        index2 = Integer.valueOf(o2);
                    } catch (Exception ex) {
                    }

                    return index1 - index2;
                }

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareIndex((String) lhs, (String) rhs);
                }
            });

            updateSegmentUrls(segments, fileSegments);
            // The result is what savePlaylist reports; false when the stored playlist had no
            // segments.
            result = parser.savePlaylist(filePath, segments);
        }

        return result;
    }
}
