/*
 * Adapter item of type 0 carrying the sizes drawn by the storage card.
 */
package unnamed;

public class SummaryItem extends AnalysisItem{
    public long repeatedSize;
    public long otherSize;
    public long resolutionSize;
    public long totalSize;

    public SummaryItem(){
        super(0);
    }
}
