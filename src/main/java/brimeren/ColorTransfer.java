/*
 * Recolors a bitmap so that its color statistics match a given set of statistics. transferColor
 * unpacks the ARGB pixels into normalized samples and converts them into l-alpha-beta space with a
 * log transform. transferStats then shifts and scales each channel so its mean and standard
 * deviation match the target, converts back to RGB and clamps. samplesToBitmap rebuilds an
 * ARGB_8888 bitmap of the source size. computeStats builds the target statistics from any bitmap
 * with the same sampling and conversion, and alpha passes through every stage unchanged.
 */
package brimeren;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;

/**
 * Transfers the color statistics (mean and standard deviation in l-alpha-beta space)
 * of a target image onto a source image.
 */
public final class ColorTransfer {
    /**
     * Shared entry point for all operations. ColorOps has no fields, so calls through this
     * instance keep no state between them.
     */
    public static final ColorOps ops = new ColorOps(null);

    public static final class ColorOps {
        private ColorOps() {
        }

        /**
         * The marker argument is ignored. This constructor only delegates to the private one, and
         * it is the one used for ops, with null.
         */
        public ColorOps(DefaultConstructorMarker marker) {
            this();
        }

        // Transfer sourceImage to the color statistics of the target
        public final Bitmap transferColor(Bitmap sourceImage, ImageStatistics targetStatis) {
            // The Kotlin runtime check throws, naming the parameter, when the argument is null.
            Intrinsics.checkParameterIsNotNull(sourceImage, "sourceImage");
            Intrinsics.checkParameterIsNotNull(targetStatis, "targetStatis");
            // The stages run from the inside out: bitmapToSamples, toLab, transferStats (which
            // ends in toRgb), then samplesToBitmap. Reusing the source width and height keeps the
            // sample count equal to the pixel count.
            return samplesToBitmap(transferStats(toLab(bitmapToSamples(sourceImage)),
                    targetStatis),
                    sourceImage.getWidth(), sourceImage.getHeight());
        }

        // Compute the transformation from mean and std
        private final List<Pixel> transferStats (List<Pixel> samples, ImageStatistics targetStats) {
            double scaleL;
            double scaleA;
            double scaleB;
            ImageStatistics sourceStats;
            // Statistics come only from fully opaque pixels when there are any, but the mapping
            // below is applied to every pixel. A source channel with zero spread, as in a
            // flat-colored image, keeps a scale of 1.
            sourceStats = summarize(samples);
            // Each scale is the target spread over the source spread. For example, a source L std
            // of 0.2 and a target of 0.3 give 1.5, so a pixel 0.1 above the source mean lands 0.15
            // above the target mean.
            scaleL = sourceStats.getLStd() == 0.0 ? 1.0 : targetStats.getLStd() / sourceStats.getLStd();
            scaleA = sourceStats.getAStd() == 0.0 ? 1.0 : targetStats.getAStd() / sourceStats.getAStd();
            scaleB = sourceStats.getBStd() == 0.0 ? 1.0 : targetStats.getBStd() / sourceStats.getBStd();
            List<Pixel> labPixels = (List) (new ArrayList<Pixel>());
            int size = samples.size();

            for(int i = 0; i < size; ++i) {
                // X, Y and Z hold l, alpha and beta here because the samples come from toLab.
                double l = (samples.get(i).getX() - sourceStats.getLMean()) * scaleL + targetStats.getLMean();
                double a = (samples.get(i).getY() - sourceStats.getAMean()) * scaleA + targetStats.getAMean();
                double b = (samples.get(i).getZ() - sourceStats.getBMean()) * scaleB + targetStats.getBMean();
                labPixels.add(new Pixel(l, a, b, samples.get(i).getW()));
            }
            // The result is converted back to RGB before returning, so transferColor receives RGB
            // samples in [0, 1].
            return toRgb(labPixels);
        }

        // Compute mean and std
        public final ImageStatistics computeStats(Bitmap image) {
            Intrinsics.checkParameterIsNotNull(image, "image");
            return summarize(toLab(bitmapToSamples(image)));
        }

        /**
         * Means are computed first because the standard deviation pass measures distances from
         * them.
         */
        private final ImageStatistics summarize(List<Pixel> samples) {
            List<Double> means = computeMean(samples);
            double lMean = means.get(0);
            double aMean = means.get(1);
            double bMean = means.get(2);
            List<Double> stds = computeStdDev(samples, lMean, aMean, bMean);
            double lStd = stds.get(0);
            double aStd = stds.get(1);
            double bStd = stds.get(2);
            return new ImageStatistics(lMean, aMean, bMean, lStd, aStd, bStd);
        }

        /**
         * The first sample with w at least 1.0 returns true, which means alpha 255 since w is
         * alpha/255. An empty list gives false.
         */
        private final boolean hasOpaque(List<Pixel> samples) {
            for (Pixel pixel : samples) {
                if (pixel.getW() >= 1.0) {
                    return true;
                }
            }
            return false;
        }

        // Only fully opaque pixels are taken into account, or every pixel when none is opaque
        private final List<Double> computeMean(List<Pixel> samples) {
            double lSum = 0.0;
            double count = 0.0;
            double aSum = 0.0;
            double bSum = 0.0;
            boolean anyOpaque = hasOpaque(samples);
            for (Pixel pixel : samples) {
                // Only alpha 255 counts. With no such pixel, every pixel counts instead.
                if (!anyOpaque || pixel.getW() >= 1.0) {
                    lSum += pixel.getX();
                    aSum += pixel.getY();
                    bSum += pixel.getZ();
                    count += 1.0;
                }
            }
            // With an empty list count stays 0, so each mean comes out as 0/0, which is NaN.
            return CollectionsKt.listOf(new Double[]{lSum / count, aSum / count, bSum / count});
        }

        /**
         * This is the population standard deviation: the sum of squares is divided by count, not
         * count minus one. For example, L values 0 and 1 have mean 0.5, variance 0.25 and std 0.5.
         */
        private final List<Double> computeStdDev(List<Pixel> samples, double lMean, double aMean, double bMean) {
            double vL = 0.0;
            double count = 0.0;
            double vA = 0.0;
            double vB = 0.0;
            boolean anyOpaque = hasOpaque(samples);
            for (Pixel pixel : samples) {
                // This uses the same filter as computeMean, so the spread is measured over exactly
                // the pixels that produced the means.
                if (!anyOpaque || pixel.getW() >= 1) {
                    vL += Math.pow(pixel.getX() - lMean, 2.0);
                    vA += Math.pow(pixel.getY() - aMean, 2.0);
                    vB += Math.pow(pixel.getZ() - bMean, 2.0);
                    count += 1.0;
                }
            }
            return CollectionsKt.listOf(new Double[]{Math.sqrt(vL / count), Math.sqrt(vA / count), Math.sqrt(vB / count)});
        }

        // Convert RGB to l-alpha-beta space
        private final List<Pixel> toLab(List<Pixel> samples) {
            double l;
            double a;
            double b;

            // These are 1/sqrt(3), 1/sqrt(6), 1/sqrt(2) and 2/sqrt(6), the weights that rotate log
            // cone responses into l-alpha-beta.
            double constant = 0.5773502691896258;
            double constant1 = 0.4082482904638631;
            double constant2 = 0.7071067811865475;
            double constant3 = 0.8164965809277261;

            Collection<Pixel> labPixels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(samples, 10));

            for (Pixel sample : samples) {
                // Each line mixes R, G and B into one cone-like response and takes log10. Because
                // bitmapToSamples floors every channel at 1/255, each sum stays positive and the
                // log stays finite.
                l = Math.log10(sample.getX() * 0.3811 + sample.getY() * 0.5783 + sample.getZ() * 0.0402);
                a = Math.log10(sample.getX() * 0.1967 + sample.getY() * 0.7244 + sample.getZ() * 0.0782);
                b = Math.log10(sample.getX() * 0.0241 + sample.getY() * 0.1288 + sample.getZ() * 0.8444);
                // With L, M and S the three logs, this gives l = (L+M+S)/sqrt(3), alpha =
                // (L+M-2S)/sqrt(6) and beta = (L-M)/sqrt(2), keeping w.
                labPixels.add(new Pixel(l * constant + a * constant + constant * b,
                        l * constant1 + constant1 * a - b * constant3,
                        l * constant2 - a * constant2, sample.getW()));
            }

            return (List<Pixel>) labPixels;
        }

        // Convert l-alpha-beta back to RGB, clamped to [0, 1]
        private final List<Pixel> toRgb(List<Pixel> samples) {
            double l;
            double a;
            double b;
            double rScaled;
            double gScaled;
            double bScaled;

            // These are single-precision forms of the four weights used in toLab; they widen to
            // double inside the arithmetic.
            float constant = 0.57735026F;
            float constant1 = 0.4082483F;
            float constant2 = 0.70710677F;
            float constant3 = 0.8164966F;

            Collection<Pixel> rgbPixels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(samples, 10));

            for (Pixel pixel : samples) {
                // This undoes the rotation: L = l/sqrt(3) + alpha/sqrt(6) + beta/sqrt(2), M uses
                // minus beta/sqrt(2), and S = l/sqrt(3) - 2alpha/sqrt(6). Then 10^x reverses the
                // log10.
                l = Math.pow(10.0, pixel.getX() * constant + pixel.getY() * constant1 + pixel.getZ() * constant2);
                a = Math.pow(10.0, pixel.getX() * constant + constant1 * pixel.getY() - constant2 * pixel.getZ());
                b = Math.pow(10.0, constant * pixel.getX() - constant3 * pixel.getY());
                // A fixed 3x3 matrix maps the recovered cone responses back to linear RGB.
                rScaled = 4.4679 * l - 3.5873 * a + 0.1193 * b;
                gScaled = -1.2186 * l + 2.3809 * a - 0.1624 * b;
                bScaled = l * 0.0497 - a * 0.2439 + b * 1.2045;
                // Shifted statistics can push channels out of range. For example, 1.2 becomes 1.0
                // and -0.05 becomes 0.0, which keeps each channel within one byte in
                // samplesToBitmap.
                double red = ops.clamp(rScaled, 0.0, 1.0);
                double green = ops.clamp(gScaled, 0.0, 1.0);
                double blue = ops.clamp(bScaled, 0.0, 1.0);
                rgbPixels.add(new Pixel(red, green, blue, pixel.getW()));
            }

            return (List<Pixel>) rgbPixels;
        }

        private final double clamp(double x, double min, double max) {
            // The upper bound is applied first, then the lower. A NaN input stays NaN, because
            // Math.min and Math.max propagate it.
            return Math.max(min, Math.min(max, x));
        }

        // One normalized sample per pixel, color channels at least 1/255
        private final List<Pixel> bitmapToSamples(Bitmap bitmap) {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            // With offset 0 and stride equal to the width, the pixels fill the buffer row by row:
            // width*height ints, one per pixel.
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            Collection<Pixel> samples = new ArrayList<>(pixels.length);

            for (int color : pixels) {
                // The masks take one byte each from the ARGB int. The mask after the shift also
                // discards the sign bits that >> copies down from a negative color.
                double alpha = (double) (color >> 24 & 0xFF);
                double red = (double) (color >> 16 & 0xFF);
                double green = (double) (color >> 8 & 0xFF);
                double blue = (double) (color & 0xFF);
                // Only color channels are floored at 1, so 0 becomes 1/255 ≈ 0.0039 while 255
                // becomes 1.0. Alpha is not floored, so transparent pixels keep w = 0.
                samples.add(new Pixel(Math.max(red, 1.0) / 255.0, Math.max(green, 1.0) / 255.0, Math.max(blue, 1.0) / 255.0, alpha / 255.0));
            }

            return (List<Pixel>) samples;
        }

        // Transfer color to Int and construct Bitmap
        private final Bitmap samplesToBitmap(List<Pixel> samples, int width, int height) {
            Collection<Integer> colors = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(samples, 10));

            for (Pixel pixel : samples) {
                // The cast truncates toward zero, so 0.999*255 = 254.7 becomes 254. Alpha 255
                // shifted left by 24 yields a negative int, but its bits still combine correctly
                // in the OR below.
                int alpha = ((int) (pixel.getW() * 255.0)) << 24;
                int red = ((int) (pixel.getX() * 255.0)) << 16;
                int green = ((int) (pixel.getY() * 255.0)) << 8;
                colors.add((int) (pixel.getZ() * 255.0) | (alpha | red | green));
            }

            // The color list has one entry per sample. Since the samples came from a bitmap of
            // this size, the array holds exactly width*height colors.
            Bitmap bitmap = Bitmap.createBitmap(CollectionsKt.toIntArray(colors), width, height, Bitmap.Config.ARGB_8888);
            // The Kotlin runtime check throws if createBitmap returned null.
            Intrinsics.checkExpressionValueIsNotNull(bitmap, "Bitmap.createBitmap(arra… Bitmap.Config.ARGB_8888)");
            return bitmap;
        }
    }
}
