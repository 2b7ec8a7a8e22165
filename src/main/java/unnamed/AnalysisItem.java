/*
 * Base for adapter items; its type field picks the view holder.
 */
package unnamed;

public class AnalysisItem {

    public AnalysisItem(int type) {
        this.type = type;
    }

    public int type;
}
