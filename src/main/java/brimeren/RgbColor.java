/*
 * Holds three float channels with value equality; no range is enforced here.
 */
package brimeren;

public final class RgbColor {
   private float r;
   private float g;
   private float b;

   public final float getR() {
      return this.r;
   }

   public final float getG() {
      return this.g;
   }

   public final float getB() {
      return this.b;
   }

   /**
    * Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
    * floatToIntBits in hashCode, so equal colors hash alike.
    */
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof RgbColor) {
            RgbColor color = (RgbColor)other;
            if (Float.compare(this.r, color.r) == 0 && Float.compare(this.g, color.g) == 0 && Float.compare(this.b, color.b) == 0) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   public int hashCode() {
      return ((Float.floatToIntBits(this.r) * 31 + Float.floatToIntBits(this.g)) * 31 + Float.floatToIntBits(this.b));
   }

   public String toString() {
      return "Color(r=" + this.r + ", g=" + this.g + ", b=" + this.b + ")";
   }
}
