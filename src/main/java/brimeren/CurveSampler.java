/*
 * Builds a lookup table from a cubic Bezier segment's arc length back to its curve parameter, so
 * that a distance along the curve can be turned into a t value. The constructor samples t at
 * sampleCount equal steps and stores each t with the arc length of the piece from 0 to t. sample
 * finds the two entries that bracket a requested length and maps between them.
 */
package brimeren;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class CurveSampler {
    private List positions;
    private List values;
    private int sampleCount;

    /**
     * The last value is the full arc length whenever sampleCount is 1 or more, since the
     * constructor always ends the table with it; with a smaller count it is the leading 0.
     */
    public final float getEndValue() {
        Object last = CollectionsKt.lastOrNull((List)this.values);
        if (last == null) {
            Intrinsics.throwNpe();
        }

        return ((Number)last).floatValue();
    }

    public CurveSampler(Bezier3Segment bezier, int sampleCount) {
        Intrinsics.checkParameterIsNotNull(bezier, "bezier");
        this.sampleCount = sampleCount;
        this.positions = CollectionsKt.mutableListOf(new Float[]{0.0F});
        this.values = CollectionsKt.mutableListOf(new Float[]{0.0F});
        // With one sample, the table is just (0, 0) and (1, arcLength); a sampleCount below 1
        // skips the loop and leaves only (0, 0).
        if (this.sampleCount == 1) {
            this.positions.add(1.0F);
            this.values.add((float)bezier.arcLength());
        } else {
            int i = 1;

            for(int count = this.sampleCount; i < count; ++i) {
                // For sampleCount 4 this gives t = 0.25, 0.5 and 0.75. The loop's last pass then
                // appends t = 1 with the whole curve's length, so values rise from 0 to arcLength.
                float tValue = (float)i / (float)this.sampleCount;
                List valueList = this.values;
                float length = (float)((Bezier3Segment)bezier.split(tValue).get(0)).arcLength();
                valueList.add(length);
                this.positions.add(tValue);
                if (i == this.sampleCount - 1) {
                    this.positions.add(1.0F);
                    this.values.add((float)bezier.arcLength());
                }
            }
        }

    }

    /**
     * leftEnd from searchIndex is used as the lower bracket. An exact match, or the last entry,
     * returns its t directly, which also avoids reading index leftEnd + 1 past the end. Otherwise
     * the length is passed to mapRange with the bracketing lengths and their t values.
     */
    public final float sample(float value) {
        int leftEnd = MathUtilsKt.searchIndex(this.values, value);
        return ((Number)this.values.get(leftEnd)).floatValue() == value || leftEnd == this.values.size() - 1 ? ((Number)this.positions.get(leftEnd)).floatValue() : MathUtilsKt.mapRange(value, ((Number)this.values.get(leftEnd)).floatValue(), ((Number)this.values.get(leftEnd + 1)).floatValue(), ((Number)this.positions.get(leftEnd)).floatValue(), ((Number)this.positions.get(leftEnd + 1)).floatValue());
    }
}
