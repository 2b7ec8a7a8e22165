/*
 * One group of similar images, with an index field and a time set from the modification time of
 * the group's first file.
 */
package brimeren;

import java.util.List;

public class SimilarImageList {

    public List<SimilarImageItem> items;
    public int index = 0;
    public long time;

    @Override
    public String toString() {
        return "SimilarImageList{" +
                "list=" + items +
                ", index=" + index +
                ", time=" + time +
                '}';
    }

}
