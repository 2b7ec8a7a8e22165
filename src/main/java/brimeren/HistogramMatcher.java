/*
 * Recolours an image so that, channel by channel, its distribution of red, green and blue values
 * follows that of a reference image (histogram matching). matchBitmap unpacks both bitmaps into
 * Pixel32 lists. matchPixels builds a cumulative curve for each channel of each image, turns each
 * pair of curves into a 256-entry lookup table, and maps every opaque pixel through it. The result
 * is packed back into an ARGB_8888 bitmap the size of the input image. Only fully opaque pixels
 * are counted or changed; the rest pass through as they are.
 */
package brimeren;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;

public final class HistogramMatcher {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
            // Companion 객체 외부에서 사용할 수 없도록 생성자를 비공개
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * refImage may differ in size from image; only image's width and height are used, which
         * matches the pixel count handed to createBitmap.
         */
        public final Bitmap matchBitmap(Bitmap image, Bitmap refImage) {
            Intrinsics.checkParameterIsNotNull(image, "image");
            Intrinsics.checkParameterIsNotNull(refImage, "refImage");

            // 원본 이미지와 참조 이미지 픽셀 리스트로 변환
            List<Pixel32> imagePixels = toPixels(image);
            List<Pixel32> refPixels = toPixels(refImage);

            // 이미지의 가로와 세로 길이 가져오기
            int width = image.getWidth();
            int height = image.getHeight();

            return toBitmap(matchPixels(imagePixels, refPixels), width, height);
        }

        // 히스토그램 매칭 방식으로 refImage의 밝기 스타일을 image에 적용
        public final List<Pixel32> matchPixels(List<Pixel32> image, List<Pixel32> refImage) {
            Intrinsics.checkParameterIsNotNull(image, "image");
            Intrinsics.checkParameterIsNotNull(refImage, "refImage");

            // 각 리스트의 히스토그램을 계산하여 CDF(누적 분포 함수) 리스트를 구함
            HistogramCurve histogram = computeHistogram(image);
            HistogramCurve refHistogram = computeHistogram(refImage);

            // 타겟 이미지의 누적분포와 가장 근접한 (참조 이미지 또는, 원본 이미지의 누적 분포를 각 RGB 채널별로 구함)
            List<Integer> redCDF = buildLookup(histogram.getRedCurve(), refHistogram.getRedCurve());
            List<Integer> greenCDF = buildLookup(histogram.getGreenCurve(), refHistogram.getGreenCurve());
            List<Integer> blueCDF = buildLookup(histogram.getBlueCurve(), refHistogram.getBlueCurve());

            // image 리스트를 복사한 result에서 픽셀 값들을 변경할 예정
            List<Pixel32> result = CollectionsKt.toMutableList((Collection) image);

            // 0~255 까지 값을 매핑시킴
            int size = image.size();

            // The copy holds the same Pixel32 objects as image, so an opaque pixel is replaced by
            // a fresh Pixel32 before its channels are rewritten, leaving the caller's pixels
            // untouched. A red of 100 becomes redCDF[100]: the reference level whose cumulative
            // share is closest to this image's share at 100.
            for (int i = 0; i < size; i++) {
                // Pixels with alpha below 255 keep the shared original object and their colours.
                if (image.get(i).getAlpha() >= 255) {
                    Pixel32 source = image.get(i);
                    result.set(i, new Pixel32(source.getAlpha(), source.getRed(), source.getGreen(), source.getBlue()));
                    result.get(i)
                            .setRed(
                                    ((Number) redCDF.get(result.get(i).getRed())).intValue());

                    result.get(i)
                            .setGreen(
                                    ((Number) greenCDF.get(result.get(i).getGreen())).intValue());

                    result.get(i)
                            .setBlue(
                                    ((Number) blueCDF.get(result.get(i).getBlue())).intValue());
                }
            }

            return result;
        }

        // 각 값에 대해 가장 가까운 CDF값을 찾는 함수 구현
        private final List<Integer> buildLookup(List<Integer> source, List<Integer> target) {

            // source 크기만큼 0으로 채운 lookup table을 만든다 (각각의 채널에서 찾고자 하는 CDF 값의 인덱스를 담음)
            int size = ((Collection) source).size();
            ArrayList result = new ArrayList(size);

            for (int i = 0; i < size; i++) {
                result.add(Integer.valueOf(0));
            }

            List<Integer> lookup = (List) result;

            // start carries the matched index from one source level to the next. Both curves are
            // cumulative and never decrease, so the match for a higher level is not searched for
            // below the previous one.
            int j = 0;
            int start = 0;

            for (int j1 = source.size(); j < j1; ++j) {
                // source 값에 가장 근접한 CDF 값의 인덱스를 찾음 (이전에 찾은 인덱스부터 탐색)
                int k = start;

                // target 값들 중에서 최소 차이를 가진 값의 인덱스를 찾는 과정
                int min = 256;
                int prev = -1;
                int next = start;

                // Scans from start to the end of target, keeping the first index with the smallest
                // difference and stopping early only on an exact hit. min starts at 256, above any
                // difference between values in 0..255, so the first index scanned always sets
                // prev. For example, a source value of 128, with 120 at k=100 and 130 at k=101,
                // picks 101 because 2 < 8.
                for (int l = target.size(); k < l; ++k) {
                    int diff = Math.abs(((Number) source.get(j)).intValue() - ((Number) target.get(k)).intValue());

                    if (diff == 0) {
                        prev = k;
                        next = k;
                        break;
                    }

                    if (diff < min) {
                        min = diff;
                        prev = k;
                        next = k;
                    }
                }

                // lookup[j] is a target level rather than a curve value, which is what matchPixels
                // needs to rewrite a channel.
                lookup.set(j, prev);
                start = next;
            }

            return lookup;
        }

        private final HistogramCurve computeHistogram(List<Pixel32> pixels) {
            // 채널별 히스토그램 카운트 리스트를 0으로 초기화
            Integer zero = 0;
            // Each count list has one slot per 8-bit level, and channel values index it directly.
            ArrayList red = new ArrayList(256);
            for (int n = 0; n < 256; n++) {
                red.add(zero);
            }
            List redCounts = (List) red;

            ArrayList green = new ArrayList(256);
            for (int n = 0; n < 256; n++) {
                green.add(zero);
            }
            List greenCounts = (List) green;

            ArrayList blue = new ArrayList(256);
            for (int n = 0; n < 256; n++) {
                blue.add(zero);
            }
            List blueCounts = (List) blue;

            // 각 값의 개수를 누적시켜 CDF 계산
            double total = 0.0;

            // x : a r g b 를 r, g, b 별로 나누어 각각이 0~255 사이의 값을 가질 가능성이 있음. 이를 카운팅한다.
            Iterator iterator = pixels.iterator();

            // Only opaque pixels are counted and added to total, so the curves describe the same
            // pixels that matchPixels later changes.
            while (iterator.hasNext()) {
                Pixel32 pixel32 = (Pixel32) iterator.next();
                if (pixel32.getAlpha() >= 255) {
                    redCounts.set(pixel32.getRed(), Integer.valueOf(((Number) redCounts.get(pixel32.getRed())).intValue() + 1));
                    greenCounts.set(pixel32.getGreen(), Integer.valueOf(((Number) greenCounts.get(pixel32.getGreen())).intValue() + 1));
                    blueCounts.set(pixel32.getBlue(), Integer.valueOf(((Number) blueCounts.get(pixel32.getBlue())).intValue() + 1));
                    total += 1.0D;
                }
            }

            // 계산된 CDF를 255로 스케일링하여 정수로 변환

            // 0으로 채운 256개짜리 커브 리스트를 생성 후 계산
            ArrayList redValues = new ArrayList(256);
            for (int n = 0; n < 256; n++) {
                redValues.add(zero);
            }
            List redCurve = (List) redValues;

            ArrayList greenValues = new ArrayList(256);
            for (int n = 0; n < 256; n++) {
                greenValues.add(zero);
            }
            List greenCurve = (List) greenValues;

            ArrayList blueValues = new ArrayList(256);
            for (int n = 0; n < 256; n++) {
                blueValues.add(zero);
            }
            List blueCurve = (List) blueValues;

            // Running shares per channel: entry i is the share of opaque pixels at or below level
            // i, scaled to 0..255 and truncated. If half the pixels have red at or below 100,
            // redCurve[100] is 127. With no opaque pixels, total stays 0, every share is 0/0.0 =
            // NaN, and the int cast turns each entry into 0.
            double r = 0.0;
            double g = 0.0;
            double b = 0.0;

            for (int i = 0; i < 256; ++i) {
                int index = i;
                r += ((Number) redCounts.get(index)).intValue() / total;
                redCurve.set(index, (int)(r * (double)255));


                g += ((Number) greenCounts.get(index)).intValue() / total;
                greenCurve.set(index, (int)(g * (double)255));


                b += ((Number) blueCounts.get(index)).intValue() / total;
                blueCurve.set(index, (int)(b * (double)255));
            }

            return new HistogramCurve(redCurve, greenCurve, blueCurve);
        }

        private final List<Pixel32> toPixels(Bitmap bitmap) {
            // getPixels fills the array row by row with a stride equal to the width, so index
            // y*width+x holds pixel (x, y).
            int[] argbs = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(argbs, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

            Collection pixels = (Collection) (new ArrayList(argbs.length));

            // shift 연산(c>>24, c>>16, c>>8, c)을 통해 각 채널을 추출한다.
            for (int argb : argbs) {
                // For example, 0xFF102030 unpacks to alpha 255, red 16, green 32, blue 48. The
                // mask after each shift keeps the sign-extended bits of alpha out.
                pixels.add(new Pixel32(
                        ((argb >> 24) & 0xFF),(argb >> 16) & 0xFF, ((argb >> 8) & 0xFF), (argb & 0xFF)
                ));
            }

            return (List) pixels;
        }

        private final Bitmap toBitmap(List<Pixel32> pixels, int w, int h) {
            Iterable iterable = (Iterable) pixels;
            Collection colors = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10)));
            Iterator iterator = iterable.iterator();

            // argb = a shl 24 or (r shl 16) or (g shl 8) or b
            while (iterator.hasNext()) {
                Object item = iterator.next();
                Pixel32 pixel = (Pixel32) item;
                // Reverse of toPixels. A channel above 255 would spill into the next byte; the
                // values written by matchPixels are lookup indices below 256, so they stay within
                // range.
                int argb = pixel.getAlpha() << 24 | pixel.getRed() << 16 | pixel.getGreen() << 8 | pixel.getBlue();

                colors.add(argb);
            }

            // createBitmap reads the colours in row order, so the list must hold exactly w*h
            // entries.
            Bitmap result = Bitmap.createBitmap(CollectionsKt.toIntArray((Collection<Integer>) colors), w, h, Bitmap.Config.ARGB_8888);
            Intrinsics.checkExpressionValueIsNotNull(result, "Bitmap.createBitmap(arra\u2026 Bitmap.Config.ARGB_8888)");

            return result;
        }

        /**
         * Holds the three 256-entry cumulative curves of one image; equality and hashing compare
         * the lists element by element.
         */
        public static final class HistogramCurve {

            private final List<Integer> redCurve;
            private final List<Integer> greenCurve;
            private final List<Integer> blueCurve;

            public HistogramCurve (List<Integer> rCurve, List<Integer> gCurve, List<Integer> bCurve) {
                Intrinsics.checkParameterIsNotNull(rCurve, "r");
                Intrinsics.checkParameterIsNotNull(gCurve, "g");
                Intrinsics.checkParameterIsNotNull(bCurve, "b");

                this.redCurve = rCurve;
                this.greenCurve = gCurve;
                this.blueCurve = bCurve;
            }

            public final List<Integer> getRedCurve() {
                return this.redCurve;
            }

            public final List<Integer> getGreenCurve (){
                return this.greenCurve;
            }

            public final List<Integer> getBlueCurve() {
                return this.blueCurve;
            }

            @Override
            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof HistogramCurve) {
                        HistogramCurve curve = (HistogramCurve) other;
                        if (Intrinsics.areEqual(this.redCurve, curve.redCurve) && Intrinsics.areEqual(this.greenCurve, curve.greenCurve) && Intrinsics.areEqual(this.blueCurve, curve.blueCurve)) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public int hashCode() {
                List curve = this.redCurve;
                int result = (curve != null ? curve.hashCode() : 0) * 31;
                curve = this.greenCurve;
                result = (result + (curve != null ? curve.hashCode() : 0)) * 31;
                curve = this.blueCurve;
                return result + (curve != null ? curve.hashCode() : 0);
            }

            @Override
            public String toString() {
                return "ImageHistogramCurve(r=" + this.redCurve + ", g=" + this.greenCurve + ", b=" + this.blueCurve + ")";
            }
        }
    }
}
