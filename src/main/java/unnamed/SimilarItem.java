/*
 * Adapter item of type 2 holding the flattened similar-image list and its total size; keptSize is
 * subtracted from totalSize in the summary and the button text.
 */
package unnamed;

import java.util.List;

public class SimilarItem extends AnalysisItem{

    public List<ImageFileInfo> images;
    public int state;
    public long totalSize;
    public long keptSize;

    public SimilarItem(){
        super(2);
    }

    public SimilarItem(List<ImageFileInfo> similars, long total) {
        super(2);
        this.images = similars;
        this.totalSize = total;
    }
}
