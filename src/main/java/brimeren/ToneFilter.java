package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.model.filter.helper.FilterHelper;

import java.util.Collections;

/**
 * Draws a catalogue filter's own colour shader. setFilterInfo must come before the program is
 * built; until then, or for a filter without shader code, the image passes through.
 */
public class ToneFilter extends BaseFilter {

    public ToneFilter(Context context) {
        super("Tone", null, null);
    }

    public void setFilterInfo(Filter filter) {
        if (filter == null) {
            return;
        }
        if (filter.shaderCode == null) {
            FilterHelper.prepareFilters(Collections.singletonList(filter));
        }
        if (filter.shaderCode != null) {
            fragmentShader = filter.shaderCode;
        }
    }
}
