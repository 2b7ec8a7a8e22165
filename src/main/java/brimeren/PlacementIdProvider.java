/*
 * Singleton property-file store that turns an ad unit name into a placement id. resolvePlacementId
 * maps the name to a property key, and getPlacementId reads that key from the file.
 */
package brimeren;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class PlacementIdProvider extends PropFileStore {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile PlacementIdProvider instance;

    private PlacementIdProvider(@NonNull Context context) {
        super(context, "la_stark_pid.prop");
    }

    public static PlacementIdProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (PlacementIdProvider.class) {
                if (instance == null) {
                    // Keeps the application context; the first caller's context is the one used.
                    instance = new PlacementIdProvider(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getProp(String key){
        // Passes null as the default for a missing key.
        return getString(key,null);
    }

    // Maps an ad unit name to its property key
    public String resolvePlacementId(String key) {
        // A null key throws NullPointerException, as any switch on a String does.
        switch (key) {
            case "CCC-HighPrice-Native-0043":
                return "id.ca.po.c.h.p.n.pos";
            case "CCC-LowPrice-Native-0044":
                return "id.ca.po.c.l.p.n.pos";
            case "CCC-DonePage-High-Native-0060":
                return "id.ca.po.c.h.p.n.p.d.pos";
            case "CCC-HighPrice-Inter-0041":
                return "id.ca.po.c.h.p.i.pos";
            case "CCC-LowPrice-Inter-0042":
                return "id.ca.po.c.l.p.i.pos";
            case "CCC-HighPrice-Banner-0047":
                return "id.ca.po.c.h.p.n.pos.t";
            case "CCC-Test-Inter-0049":
                return "id.ca.po.c.t.p.i.pos";
            case "CCC-InApp-Group-RewVideoDone-0061":
                return "id.ca.po.c.h.p.r.pos";
            case "CCC-information-flow-Group-Native-0065":
                return "id.ca.po.c.i.f.h.n.pos";
            case "CCC-HomepageInformationFlow-Native-0075":
                return "id.ca.po.c.h.i.f.h.n.pos";
        }
        // Names not listed map to the empty string.
        return "";
    }

    public String getPlacementId(String key){
        String placementId = resolvePlacementId(key);
        // Unknown names return an empty string without reading the file; known names can still
        // give null when the property is absent.
        if(TextUtils.isEmpty(placementId)){
            return "";
        }
        return getProp(placementId);
    }

}
