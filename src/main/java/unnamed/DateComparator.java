/*
 * Orders SimilarImageItem objects by lastModified, newest first; arguments of any other type fail
 * with a ClassCastException.
 */
package unnamed;

import brimeren.SimilarImageItem;

import java.util.Comparator;

/**
 * 根据修改时间排序比较器，最新到最早
 */
public class DateComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareByDateDesc(((SimilarImageItem) o1), ((SimilarImageItem) o2));
    }

    /**
     * Returns 1 when the first item is older, so it sorts after the newer one.
     */
    public int compareByDateDesc(SimilarImageItem pera1,SimilarImageItem pera2) {
        if (pera1.lastModified < pera2.lastModified) {
            return 1;
        } else if (pera1.lastModified == pera2.lastModified) {
            return 0;
        } else {
            return -1;
        }
    }
}
