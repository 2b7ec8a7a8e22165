/*
 * Formats like counts for display. A single DecimalFormat with the grouping pattern ",###" is
 * created lazily on the first formatLikes call and shared statically, and setDecimalFormat
 * replaces it for all later calls. formatCount and the Companion instance both reach the same
 * code.
 */
package brimeren;

import java.text.DecimalFormat;
import kotlin.jvm.internal.Intrinsics;

public final class LikeCountFormatter {
    private static DecimalFormat decimalFormat;
    public static final Formatter Companion = new Formatter();

    public static final DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    public static final void setDecimalFormat(DecimalFormat decimalFormat) {
        LikeCountFormatter.decimalFormat = decimalFormat;
    }

    public static final String formatCount(long likeTimes) {
        return Companion.formatLikes(likeTimes);
    }

    public static final class Formatter {
        private Formatter() {
        }

        public final String formatLikes(long likeTimes) {
            String format;
            if (decimalFormat == null) {
                LikeCountFormatter.decimalFormat = new DecimalFormat(",###");
            }
            // Below one million the full grouped number is shown, so 12345 gives "12,345". From
            // one million up, the count is cut to whole millions and followed by "M+", so
            // 2,500,000 gives "2M+".
            if (likeTimes < 1000000) {
                DecimalFormat decimalFormat = getDecimalFormat();
                if (decimalFormat == null) {
                    Intrinsics.throwNpe();
                }
                format = decimalFormat.format(likeTimes);
                Intrinsics.checkExpressionValueIsNotNull(format, "sDecimalFormat!!.format(likeTimes)");
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                DecimalFormat decimalFormat = getDecimalFormat();
                if (decimalFormat == null) {
                    Intrinsics.throwNpe();
                }
                format = stringBuilder.append(decimalFormat.format(likeTimes / 1000000)).append("M+").toString();
            }
            return format;
        }

        public final String formatCompact(int likeTimes) {
            // Integer division truncates: 999 stays "999", 1500 gives "1K" and 2,500,000 gives
            // "2M".
            if (likeTimes < 1000) {
                return String.valueOf(likeTimes);
            }
            if (likeTimes < 1000000) {
                return (likeTimes / 1000) + "K";
            }
            return (likeTimes / 1000000) + "M";
        }
    }
}
