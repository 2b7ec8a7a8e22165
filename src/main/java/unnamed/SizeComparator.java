/*
 * Orders ImageFileInfo objects by size, largest first, returning 1 when the first is smaller;
 * other argument types fail with a ClassCastException.
 */
package unnamed;

import java.util.Comparator;

/**
 * 根据文件大小进行排序比较器，降序
 */
public class SizeComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareBySizeDesc(((ImageFileInfo) o1), ((ImageFileInfo) o2));
    }

    public int compareBySizeDesc(ImageFileInfo pera1,ImageFileInfo pera2) {
        if (pera1.size < pera2.size) {
            return 1;
        } else if (pera1.size == pera2.size) {
            return 0;
        } else {
            return -1;
        }
    }
}
