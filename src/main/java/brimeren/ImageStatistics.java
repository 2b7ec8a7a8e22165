/*
 * Value holder, with no setters, for the mean and standard deviation of an image's L, a and b
 * channels; it is compared, hashed and printed by value.
 */
package brimeren;

public final class ImageStatistics {
    private double lMean;
    private double aMean;
    private double bMean;
    private double lStd;
    private double aStd;
    private double bStd;

    public final double getLMean() {
        return this.lMean;
    }

    public final double getAMean() {
        return this.aMean;
    }

    public final double getBMean() {
        return this.bMean;
    }

    public final double getLStd() {
        return this.lStd;
    }

    public final double getAStd() {
        return this.aStd;
    }

    public final double getBStd() {
        return this.bStd;
    }

    /**
     * Arguments come as the three means first, then the three deviations, both in L, a, b order.
     */
    public ImageStatistics(double lMean, double aMean, double bMean, double lStd, double aStd, double bStd) {
        this.lMean = lMean;
        this.aMean = aMean;
        this.bMean = bMean;
        this.lStd = lStd;
        this.aStd = aStd;
        this.bStd = bStd;
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps equals
     * consistent with a hashCode built from doubleToLongBits.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof brimeren.ImageStatistics) {
                brimeren.ImageStatistics statistics = (brimeren.ImageStatistics) other;
                if (Double.compare(this.lMean, statistics.lMean) == 0 && Double.compare(this.aMean, statistics.aMean) == 0 && Double.compare(this.bMean, statistics.bMean) == 0 && Double.compare(this.lStd, statistics.lStd) == 0 && Double.compare(this.aStd, statistics.aStd) == 0 && Double.compare(this.bStd, statistics.bStd) == 0) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Each double is folded to an int by XOR of its high and low 32 bits, then combined with a
     * multiply-by-31 chain in field order.
     */
    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(this.lMean);
        int result = (int)(bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(this.aMean);
        result = result * 31 + (int)(bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(this.bMean);
        result = result * 31 + (int)(bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(this.lStd);
        result = result * 31 + (int)(bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(this.aStd);
        result = result * 31 + (int)(bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(this.bStd);
        return result * 31 + (int)(bits ^ bits >>> 32);
    }

    /**
     * The labels use underscore names such as l_mean, which differ from the getter names.
     */
    @Override
    public String toString() {
        return "ImageStatistics(l_mean=" + this.lMean + ", a_mean=" + this.aMean + ", b_mean=" + this.bMean + ", l_std=" + this.lStd + ", a_std=" + this.aStd + ", b_std=" + this.bStd + ")";
    }
}
