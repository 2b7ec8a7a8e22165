/*
 * Exposes a selected Filter and an original Filter, plus a nested callback that keeps previewing a
 * filter apart from applying it.
 */
package brimeren;

import com.fennomex.camera.lite.model.filter.helper.Filter;

public interface FilterProvider {

    Filter getSelectedFilter();

    Filter getOriginalFilter();

    interface FilterCallback {

        void onFilterPreview(Filter filter);

        void onFilterApplied(Filter filter);
    }
}
