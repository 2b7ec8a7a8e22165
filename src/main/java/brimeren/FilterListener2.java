package brimeren;

import com.fennomex.camera.lite.model.filter.helper.Filter;

/**
 * Notified with the filter the user has just selected.
 */
public interface FilterListener2 {
    void onFilterSelected(Filter filter);
}
