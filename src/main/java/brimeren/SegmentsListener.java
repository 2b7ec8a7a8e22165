/*
 * Receives a loaded segment list typed as plain objects.
 */
package brimeren;

import java.util.List;

public interface SegmentsListener {
    void onLoaded(List<Object> segments);
}
