/*
 * Adapter item of type 1 holding the collected small images, their combined size and the size of
 * all scanned images.
 */
package unnamed;

import java.util.List;

public class ScanResultItem extends AnalysisItem {
    public List<ImageFileInfo> items;
    public long ignoredSize;
    public long selectedSize;
    public int state;
    public long totalSize;

    public ScanResultItem() {
        super(1);
    }

    public ScanResultItem(List<ImageFileInfo> scannedFiles, long sizeFiltered, long total){
        super(1);
        items = scannedFiles;
        selectedSize = sizeFiltered;
        totalSize = total;
    }
}
