package brimeren;

import com.fennomex.camera.lite.model.AdapterItem;
import com.fennomex.camera.lite.model.filter.helper.Filter;

public class FilterItem extends AdapterItem {
    public boolean checked;
    public Filter filter;
    public boolean enabled = true;

    /**
     * iconRes is inherited from AdapterItem. The enabled default of true is always overwritten
     * here, and checked starts false.
     */
    public FilterItem(int iconRes, Filter filter, boolean enabled) {
        this.iconRes = iconRes;
        this.filter = filter;
        this.enabled = enabled;
    }
}
