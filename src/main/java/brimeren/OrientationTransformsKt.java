/*
 * Chooses the mirror and rotation an image in a given orientation needs, from one of two fixed
 * tables, without keeping state. getTransform picks the mirrored table when isMirrored is true and
 * the unmirrored one otherwise. Each mirrored entry is its unmirrored entry with the mirror flag
 * flipped and the rotation turned a further 180 degrees; for example RIGHT goes from (none, 270)
 * to (horizontal, 90).
 */
package brimeren;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

public final class OrientationTransformsKt {
   public static final ImageTransform getTransform(Orientation orientation, boolean isMirrored) {
      // A null orientation is rejected before either table is consulted.
      Intrinsics.checkNotNullParameter(orientation, "receiver$0");
      return isMirrored ? getMirroredTransform(orientation) : getUnmirroredTransform(orientation);
   }

   public static final ImageTransform getMirroredTransform(Orientation orientation) {
      Intrinsics.checkNotNullParameter(orientation, "receiver$0");
      ImageTransform transform;
      switch(orientation) {
      case UP:
         transform = new ImageTransform(Mirror.horizontal, Rotation.angle180);
         break;
      case UP_MIRRORED:
         transform = new ImageTransform(Mirror.none, Rotation.angle180);
         break;
      case DOWN:
         transform = new ImageTransform(Mirror.horizontal, Rotation.none);
         break;
      case DOWN_MIRRORED:
         transform = new ImageTransform(Mirror.none, Rotation.none);
         break;
      case LEFT_MIRRORED:
         transform = new ImageTransform(Mirror.none, Rotation.angle90);
         break;
      case RIGHT:
         transform = new ImageTransform(Mirror.horizontal, Rotation.angle90);
         break;
      case RIGHT_MIRRORED:
         transform = new ImageTransform(Mirror.none, Rotation.angle270);
         break;
      case LEFT:
         transform = new ImageTransform(Mirror.horizontal, Rotation.angle270);
         break;
      // Reached only by a value outside the eight listed, such as a constant added to Orientation
      // without a case here.
      default:
         throw new NoWhenBranchMatchedException();
      }

      return transform;
   }

   /**
    * Orientations ending in _MIRRORED get a horizontal mirror here and the others none; UP is the
    * identity, DOWN a 180-degree turn, RIGHT 270 degrees and LEFT 90.
    */
   public static final ImageTransform getUnmirroredTransform(Orientation orientation) {
      Intrinsics.checkNotNullParameter(orientation, "receiver$0");
      ImageTransform transform;
      switch(orientation) {
      case UP:
         transform = new ImageTransform(Mirror.none, Rotation.none);
         break;
      case UP_MIRRORED:
         transform = new ImageTransform(Mirror.horizontal, Rotation.none);
         break;
      case DOWN:
         transform = new ImageTransform(Mirror.none, Rotation.angle180);
         break;
      case DOWN_MIRRORED:
         transform = new ImageTransform(Mirror.horizontal, Rotation.angle180);
         break;
      case LEFT_MIRRORED:
         transform = new ImageTransform(Mirror.horizontal, Rotation.angle270);
         break;
      case RIGHT:
         transform = new ImageTransform(Mirror.none, Rotation.angle270);
         break;
      case RIGHT_MIRRORED:
         transform = new ImageTransform(Mirror.horizontal, Rotation.angle90);
         break;
      case LEFT:
         transform = new ImageTransform(Mirror.none, Rotation.angle90);
         break;
      default:
         throw new NoWhenBranchMatchedException();
      }

      return transform;
   }
}
