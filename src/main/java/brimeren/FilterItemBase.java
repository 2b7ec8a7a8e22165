/*
 * Declares an AdapterItem subclass that adds no members of its own.
 */
package brimeren;

import com.fennomex.camera.lite.model.AdapterItem;

public class FilterItemBase extends AdapterItem {
}
