/*
 * Orders AnalysisItem objects by their type value, smallest first, returning 1 when the first has
 * the larger type; other argument types fail with a ClassCastException.
 */
package unnamed;

import java.util.Comparator;

/**
 * 升序排序比较器
 */
public class TimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareByTimeAsc(((AnalysisItem) o1), ((AnalysisItem) o2));
    }

    public int compareByTimeAsc(AnalysisItem pera1,AnalysisItem pera2) {
        if (pera1.type > pera2.type) {
            return 1;
        } else if (pera1.type == pera2.type) {
            return 0;
        } else {
            return -1;
        }
    }
}
