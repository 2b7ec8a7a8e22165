/*
 * Pairs a title string resource id with a mutable list of CompositionItem entries. The
 * one-argument constructor starts with an empty ArrayList. The two-argument one keeps the caller's
 * list, so addItem and getItems work on that same list.
 */
package brimeren;

import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of composition items under a title string resource.
 */
public class TitledItemList {
    @StringRes
    private int titleRes;
    private List<CompositionItem> items;

    public TitledItemList(@StringRes int titleRes) {
        this(titleRes, new ArrayList<>());
    }

    public TitledItemList(@StringRes int titleRes, List<CompositionItem> items) {
        this.titleRes = titleRes;
        this.items = items;
    }

    public void addItem(CompositionItem item) {
        items.add(item);
    }

    public int getTitleRes() {
        return titleRes;
    }

    public List<CompositionItem> getItems() {
        return items;
    }
}
