package brimeren;

import java.util.List;

/**
 * Turns a zoom ratio into the legacy camera's zoom step.
 */
public class ZoomHelper {

    /**
     * The index of the ratio closest to ratio in ratios (hundredths: 100 is no zoom). Ratios
     * 100, 150, 200 and ratio 1.6 give 1. A null or empty list gives 0.
     */
    public int toZoomIndex(List<Integer> ratios, float ratio) {
        if (ratios == null || ratios.isEmpty()) {
            return 0;
        }
        int wanted = Math.round(ratio * 100);
        int best = 0;
        for (int i = 1; i < ratios.size(); i++) {
            if (Math.abs(ratios.get(i) - wanted) < Math.abs(ratios.get(best) - wanted)) {
                best = i;
            }
        }
        return best;
    }
}
