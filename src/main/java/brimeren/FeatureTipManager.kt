package brimeren

import android.content.Context

/**
 * The "new" tip on the face-swap entrance: on until a template is first applied.
 */
object FeatureTipManager {
    private const val PREF_FILE = "face_swap"
    private const val KEY_TIP = "feature_tip_enabled"

    fun setTipEnabled(context: Context, enabled: Boolean) {
        PrefUtils.putBoolean(PREF_FILE, context, KEY_TIP, enabled)
    }
}
