/*
 * Value holder for four double components with no setters, compared and hashed by value.
 */
package brimeren;

public final class Pixel {
    private double x;
    private double y;
    private double z;
    private double w;

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }

    public final double getZ() {
        return this.z;
    }

    public final double getW() {
        return this.w;
    }

    public Pixel(double x, double y, double z, double w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * Uses Double.compare, so NaN components match each other and 0.0 does not match -0.0,
     * consistent with hashCode.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof brimeren.Pixel) {
                brimeren.Pixel pixel = (brimeren.Pixel) other;
                if (Double.compare(this.x, pixel.x) == 0 && Double.compare(this.y, pixel.y) == 0 && Double.compare(this.z, pixel.z) == 0 && Double.compare(this.w, pixel.w) == 0) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Folds each component's 64 bits to 32 by XOR of the halves, then chains them with 31 in x, y,
     * z, w order.
     */
    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(this.x);
        int result = (int)(bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(this.y);
        result = result * 31 + (int)(bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(this.z);
        result = result * 31 + (int)(bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(this.w);
        return result * 31 + (int)(bits ^ bits >>> 32);
    }

    @Override
    public String toString() {
        return "Pixel(x=" + this.x + ", y=" + this.y + ", z=" + this.z + ", w=" + this.w + ")";
    }
}
