/*
 * Reads and writes playlists in the #EXTINF line form: the text is split on each "#EXTINF:" tag,
 * and in each chunk the first line gives the duration and the second the segment URL.
 * parsePlaylist handles master playlists with EXT-X-STREAM-INF by resolving the first variant URL,
 * downloading it with HttpFetcher and parsing that; other text is parsed directly, with relative
 * URLs resolved against the playlist URL. savePlaylist regenerates the segment lines and puts them
 * after the header of the existing file. A Handler made on the main thread turns message 1 into a
 * dispatchResult call.
 */
package brimeren;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

class PlaylistParser {
    private Handler handler;

    PlaylistParser() {
        if (ThreadUtils.isMainThread()) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        // msg.obj must be an Object[] holding the playlist URL, the playlist text
                        // and a PlaylistCallback, in that order.
                        Object[] objs = (Object[]) msg.obj;
                        String playlistUrl = (String) objs[0];
                        String playlist = (String) objs[1];
                        PlaylistCallback callback = (PlaylistCallback) objs[2];
                        dispatchResult(playlistUrl, playlist, callback);
                    }
                }
            };
        }
    }

    /**
     * A null and an empty list both go to onEmpty; with no callback the parsed list is dropped.
     */
    private void dispatchResult(final String playlistUrl, final String playlist, PlaylistCallback callback) {
        List<Segment> segments = parseSegmentsWithBase(playlistUrl, playlist);
        if (callback != null) {
            if (segments != null && segments.size() > 0) {
                callback.onLoaded(segments);
            } else {
                callback.onEmpty();
            }
        }
    }

    /**
     * Starting at index 1 skips the header before the first tag. Example:
     * "#EXTM3U\n#EXTINF:4.5,\na.ts\n" splits into the header and "4.5,\na.ts\n", giving one
     * segment a.ts of 4.5. Null when the text has no "#EXTINF:" at all.
     */
    private List<Segment> parseSegments(String playlist) {
        if (!TextUtils.isEmpty(playlist)) {
            String[] parts = playlist.split("#EXTINF:");
            if (parts.length > 1) {
                List<Segment> segments = new ArrayList<Segment>(parts.length-1);
                for (int i=1; i<parts.length; i++) {
                    segments.add(parseSegment(parts[i]));
                }
                return segments;
            }
        }

        return null;
    }

    /**
     * Same split as parseSegments, but each URL is resolved against playlistUrl.
     */
    private List<Segment> parseSegmentsWithBase(String playlistUrl, String playlist) {
        if (!TextUtils.isEmpty(playlist)) {
            String[] parts = playlist.split("#EXTINF:");
            if (parts.length > 1) {
                List<Segment> segments = new ArrayList<Segment>(parts.length-1);
                for (int i=1; i<parts.length; i++) {
                    segments.add(parseSegmentWithBase(playlistUrl, parts[i]));
                }
                return segments;
            }
        }

        return null;
    }

    /**
     * Only the first two lines count, so lines after the URL are ignored, and trim also removes a
     * trailing carriage return. A chunk with fewer than two lines gives null, which the caller
     * still adds to its list.
     */
    private Segment parseSegment(@NonNull String text) {
        Segment segment = null;
        String[] parts = text.split("\n");
        if (parts.length >= 2) {
            segment = new Segment(parts[1].trim(), parseDuration(parts[0].trim()));
        }

        return segment;
    }

    private String parseVariantUri(String playlistUrl, String playlist) {
        if (!TextUtils.isEmpty(playlist)) {
            String[] parts = playlist.split("EXT-X-STREAM-INF:");
            if (parts.length > 1) {
                String[] subParts = parts[1].split("\n");
                String variantUri = subParts[1].trim();
                return UrlUtils.resolveUrl(playlistUrl, variantUri);
            }
        }

        return null;
    }

    /**
     * Everything from the first comma on is stripped, so "4.5," and "4.5,Title" give 4.5. Text
     * that does not parse gives 0.
     */
    private float parseDuration(@NonNull String duration) {
        float result = 0;
        String durationStr = duration.indexOf(',') >= 0 ? duration.substring(0, duration.indexOf(',')) : duration;
        try {
            result = Float.parseFloat(durationStr);
        } catch (NumberFormatException ex) {
        }

        return result;
    }

    private Segment parseSegmentWithBase(@NonNull String playlistUrl, @NonNull String text) {
        Segment segment = null;
        String[] parts = text.split("\n");
        if (parts.length >= 2) {
            String segmentUrl = UrlUtils.resolveUrl(playlistUrl, parts[1].trim());
            segment = new Segment(segmentUrl, parseDuration(parts[0].trim()));
        }

        return segment;
    }

    /**
     * Writes each segment as "#EXTINF:<duration>," and then its URL line, the shape parseSegment
     * reads; a duration of 4 is written as "4.0". A null or empty list gives an empty string.
     */
    String toPlaylistText(List<Segment> segments) {
        StringBuilder sb = new StringBuilder();
        if (segments != null) {
            for (int i=0; i<segments.size(); i++) {
                Segment segment = segments.get(i);
                sb.append("#EXTINF:")
                        .append(segment.getDuration()).append(",")
                        .append("\n")
                        .append(segment.getUrl())
                        .append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * Keeps URLs unresolved; null for empty text.
     */
    List<Segment> parse(String playlist) {
        List<Segment> segments = null;
        if(!TextUtils.isEmpty(playlist)) {
            segments = parseSegments(playlist);
        }
        return segments;
    }

    List<Segment> parsePlaylist(String playlistUrl, String playlist) {
        List<Segment> segments = null;

        if(!TextUtils.isEmpty(playlist)) {
            // A master playlist lists variants rather than segments, so the segments come from the
            // fetched variant, with URLs resolved against the variant's own URL.
            if (playlist.contains("EXT-X-STREAM-INF:")) {
                String variantUrl = parseVariantUri(playlistUrl, playlist);
                if (!TextUtils.isEmpty(variantUrl)) {
                    HttpFetcher httpFetcher = new HttpFetcher();
                    // Runs on the calling thread; a failed fetch gives an empty string, and the
                    // result is then null.
                    String variantPlaylist = httpFetcher.fetchText(variantUrl);
                    segments = parseSegmentsWithBase(variantUrl, variantPlaylist);
                }
            }else {
                segments = parseSegmentsWithBase(playlistUrl, playlist);
            }
        }

        return segments;
    }

    /**
     * Keeps everything before the first "#EXTINF:" in the existing file, adds a newline if one is
     * missing, then appends the new segment lines and "#EXT-X-ENDLIST", so tags that followed the
     * old segments are not kept. Returns false when there are no segments, the file is empty, or
     * the tag is absent or at position 0.
     */
    boolean savePlaylist(@NonNull String filePath, List<Segment> segments) {
        boolean result = false;
        final String playlistContent = toPlaylistText(segments);
        if (!TextUtils.isEmpty(playlistContent)) {
            String originalContent = FileUtils.readFile(filePath);
            if (!TextUtils.isEmpty(originalContent)) {
                int index = originalContent.indexOf("#EXTINF:");
                if (index > 0) {
                    String prefixContent = originalContent.substring(0, index);
                    StringBuilder sb = new StringBuilder(prefixContent);
                    if (!prefixContent.endsWith("\n")) {
                        sb.append("\n");
                    }
                    sb.append(playlistContent)
                            .append("#EXT-X-ENDLIST");

                    result = FileUtils.writeFile(filePath, sb.toString());
                }
            }
        }

        return result;
    }
}
