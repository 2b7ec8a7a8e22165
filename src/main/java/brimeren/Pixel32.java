/*
 * Mutable 8-bit-per-channel ARGB colour used by HistogramMatcher. Alpha is fixed at construction,
 * while red, green and blue can be rewritten; no range is enforced on any channel.
 */
package brimeren;

public final class Pixel32 {
    private int alpha;
    private int red;
    private int green;
    private int blue;

    public final int getAlpha() {
        return this.alpha;
    }

    public final void setRed(int red) {
        this.red = red;
    }

    public final int getRed() {
        return this.red;
    }

    public final void setGreen(int green) {
        this.green = green;
    }

    public final int getGreen() {
        return this.green;
    }

    public final void setBlue(int blue) {
        this.blue = blue;
    }

    public final int getBlue() {
        return this.blue;
    }

    public Pixel32(int alpha, int red, int green, int blue) {
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Equality and hashCode both depend on the mutable colour channels, so a Pixel32 changed after
     * being put into a hash-based collection is looked up under a different hash.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof brimeren.Pixel32) {
                brimeren.Pixel32 pixel = (brimeren.Pixel32) other;
                if (this.alpha == pixel.alpha && this.red == pixel.red && this.green == pixel.green && this.blue == pixel.blue) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * For example, (255, 1, 2, 3) gives ((255·31+1)·31+2)·31+3 = 7597731.
     */
    @Override
    public int hashCode() {
        return ((this.alpha * 31 + this.red) * 31 + this.green) * 31 + this.blue;
    }

    @Override
    public String toString() {
        return "Pixel32(a=" + this.alpha + ", r=" + this.red + ", g=" + this.green + ", b=" + this.blue + ")";
    }
}
