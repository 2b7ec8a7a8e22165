/*
 * Contract for a refreshable list that reports its tag, paging state and ByteSource items.
 */
package brimeren;

import java.util.List;

public interface LoadableListView {
    void refresh();

    String getTag();

    boolean hasMore();

    byte getFlag();

    int getCount();

    List<ByteSource> getItems();
}
