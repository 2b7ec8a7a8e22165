/*
 * Receives a parsed playlist: onEmpty when there are no segments, onLoaded otherwise.
 */
package brimeren;

import java.util.List;

public interface PlaylistCallback {
    void onEmpty();
    void onLoaded(List<Segment> segments);
}
