/*
 * Describes how content is placed in a frame: horizontal alignment, vertical alignment and a scale
 * mode, all required non-null. Four shared presets are built once in the static initializer, after
 * Companion. equals and hashCode compare all three fields, so a new instance with the same values
 * equals a preset.
 */
package brimeren;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FitConfig {
   public static final FitConfig.Companion Companion = new FitConfig.Companion((DefaultConstructorMarker)null);
   /**
    * Presets are shared instances, so compare configurations with equals, since == holds only for
    * the same object.
    */
   public static final FitConfig CENTER_FILL_INSIDE;
   public static final FitConfig CENTER_FILL_OUTSIDE;
   public static final FitConfig LEFT_TOP_STRETCH;
   public static final FitConfig CENTER_NONE;
   private HAlign hAlign;
   private VAlign vAlign;
   private ScaleMode scaleMode;

   public final HAlign getHAlign() {
      return this.hAlign;
   }

   public final VAlign getVAlign() {
      return this.vAlign;
   }

   public final ScaleMode getScaleMode() {
      return this.scaleMode;
   }

   public FitConfig(HAlign hAlign, VAlign vAlign, ScaleMode scaleMode) {
      Intrinsics.checkNotNullParameter(hAlign, "hAlign");
      Intrinsics.checkNotNullParameter(vAlign, "vAlign");
      Intrinsics.checkNotNullParameter(scaleMode, "scaleMode");
      this.hAlign = hAlign;
      this.vAlign = vAlign;
      this.scaleMode = scaleMode;
   }

   static {
      CENTER_FILL_INSIDE = new FitConfig(HAlign.center, VAlign.center, ScaleMode.aspectFillInside);
      CENTER_FILL_OUTSIDE = new FitConfig(HAlign.center, VAlign.center, ScaleMode.aspectFillOutside);
      LEFT_TOP_STRETCH = new FitConfig(HAlign.left, VAlign.top, ScaleMode.stretchFill);
      CENTER_NONE = new FitConfig(HAlign.center, VAlign.center, ScaleMode.none);
   }

   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof FitConfig) {
            FitConfig config = (FitConfig)other;
            if (Intrinsics.areEqual(this.hAlign, config.hAlign) && Intrinsics.areEqual(this.vAlign, config.vAlign) && Intrinsics.areEqual(this.scaleMode, config.scaleMode)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Enum hashCode is identity-based, so the result is stable within one run but can differ
    * between runs; it still agrees with equals.
    */
   public int hashCode() {
      HAlign hAlign = this.hAlign;
      int result = (hAlign != null ? hAlign.hashCode() : 0) * 31;
      VAlign vAlign = this.vAlign;
      result = (result + (vAlign != null ? vAlign.hashCode() : 0)) * 31;
      ScaleMode scaleMode = this.scaleMode;
      return result + (scaleMode != null ? scaleMode.hashCode() : 0);
   }

   public String toString() {
      return "FitConfig(hAlign=" + this.hAlign + ", vAlign=" + this.vAlign + ", scaleMode=" + this.scaleMode + ")";
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
