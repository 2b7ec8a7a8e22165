package brimeren

import android.content.Context
import android.graphics.Bitmap
import com.fennomex.camera.lite.utils.DisplayUtils

/**
 * Prepares pictures for face detection: the size they are decoded at, and the pixel format the
 * detector reads.
 */
class FaceImageUtils {
    companion object {
        /**
         * The longest side a picture is decoded at for detection: the screen's longer side, at most
         * 1600 px.
         */
        fun getMaxImageSize(context: Context): Float {
            val size = DisplayUtils.getScreenSize(context)
            return Math.min(Math.max(size.x, size.y), 1600).toFloat()
        }

        /**
         * The picture as a mutable ARGB_8888 bitmap whose width is a multiple of 4, as the
         * detector needs; null for a null or recycled picture. A copy replaces and recycles the
         * input.
         */
        fun prepareFaceBitmap(bitmap: Bitmap?): Bitmap? {
            if (bitmap == null || bitmap.isRecycled) {
                return null
            }
            var result: Bitmap = bitmap
            if (result.config != Bitmap.Config.ARGB_8888 || !result.isMutable) {
                result = result.copy(Bitmap.Config.ARGB_8888, true)
            }
            val width = result.width
            if (width % 4 != 0) {
                val scaled = Bitmap.createScaledBitmap(result, width - width % 4 + 4, result.height, true)
                if (result !== bitmap && scaled !== result) {
                    result.recycle()
                }
                result = scaled
            }
            if (result !== bitmap) {
                bitmap.recycle()
            }
            return result
        }
    }
}
