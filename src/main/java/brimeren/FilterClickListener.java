/*
 * Callback that receives the Filter a user picked as its argument.
 */
package brimeren;

import com.fennomex.camera.lite.model.filter.helper.Filter;

public interface FilterClickListener {
    void onFilterSelected(Filter filter);
}
