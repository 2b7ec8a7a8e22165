/*
 * Callbacks for a similarity scan: once at start, on each group change, once at end.
 */
package brimeren;

import java.util.List;

public interface SimilarImageListener {

    void onListStart(List<SimilarImageList> list);

    void onItemAdded(SimilarImageList list, SimilarImageItem image, int groupIndex);

    void onListEnd(List<SimilarImageList> list);

}
