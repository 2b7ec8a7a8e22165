/*
 * Panel callback that receives the chosen filter, besides cancel and confirm.
 */
package brimeren;

import com.fennomex.camera.lite.model.filter.helper.Filter;

public interface FilterListener extends OperationPanel{
    void onFilterSelected(Filter filter);
}
