package brimeren;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class MathUtilsKt {
   // Binary search over a sorted list: returns the index of an equal element,
   // otherwise the index of the last element below value (clamped to the list's ends).
   public static final <T extends Comparable<? super T>> int searchIndex(List<? extends T> array, T value) {
      Intrinsics.checkNotNullParameter(array, "array");
      Intrinsics.checkNotNullParameter(value, "value");
      int nextLow = 0;
      // An empty list throws here, since get(0) is called before any size check; values at or
      // below the first element return 0 without searching.
      if (value.compareTo(array.get(0)) <= 0) {
         return 0;
      } else if (value.compareTo(array.get(array.size() - 1)) >= 0) {
         return array.size() - 1;
      } else {
         int low = 0;

         for(int high = array.size(); low < high; low = nextLow) {
            int k = (low + high) / 2;
            if (Intrinsics.areEqual(value, (T) array.get(k))) {
               return k;
            }

            if (value.compareTo(array.get(k)) < 0) {
               high = k;
            } else {
               nextLow = k + 1;
            }
         }

         // When the loop ends, low is the first index whose element is above value, so low - 1 is
         // the last one below it. For example, [1, 3, 5, 7] with 4 returns 1.
         return low - 1;
      }
   }

   public static final float mapRange(float value, float fromMin, float fromMax, float toMin, float toMax) {
      // Linear map. For example, 5 from [0, 10] into [100, 200] gives 150. fromMin == fromMax
      // divides by zero and yields Infinity or NaN.
      return toMin + (toMax - toMin) * (value - fromMin) / (fromMax - fromMin);
   }
}
