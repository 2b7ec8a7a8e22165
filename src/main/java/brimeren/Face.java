/*
 * Holds three short values with value equality; nothing here checks their range.
 */
package brimeren;

public final class Face {
   private final short x;
   private final short y;
   private final short z;

   public final short getX() {
      return this.x;
   }

   public final short getY() {
      return this.y;
   }

   public final short getZ() {
      return this.z;
   }

   public Face(short x, short y, short z) {
      this.x = (short)x;
      this.y = (short)y;
      this.z = (short)z;
   }

   /**
    * Each int is narrowed to short, keeping its low 16 bits: 70000 becomes 4464 and 32768 becomes
    * -32768.
    */
   public Face(int x, int y, int z) {
      this((short)x, (short)y, (short)z);
   }

   public String toString() {
      return "[Face] x: " + this.x + ", y: " + this.y + ", z: " + this.z;
   }

   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof Face) {
            Face face = (Face)other;
            if ((this.x == face.x) && (this.y == face.y) && (this.z == face.z)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Shorts are widened to int, so equal faces hash alike; for example (1, 2, 3) gives 1026.
    */
   public int hashCode() {
      return (this.x * 31 + this.y) * 31 + this.z;
   }
}
