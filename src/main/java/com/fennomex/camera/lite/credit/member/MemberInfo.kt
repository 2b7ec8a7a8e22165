package com.fennomex.camera.lite.credit.member

import android.content.Context
import com.fennomex.camera.lite.credit.CreditSettings

/**
 * The membership state of this installation, as the billing service last reported it, kept in
 * the preferences "member_info". No billing service is built in, so nothing reports a purchase
 * and the state stays "never a member".
 */
class MemberInfo private constructor() {
    private var status = STATUS_NONE
    private var trialUsed = false

    /** Reads the stored state; called when the home page starts. */
    fun init() {
        val prefs = CreditSettings.CreditTracker.getContext()
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        status = prefs.getInt(KEY_STATUS, STATUS_NONE)
        trialUsed = prefs.getBoolean(KEY_TRIAL_USED, false)
    }

    /** STATUS_NONE, STATUS_ACTIVE or STATUS_EXPIRED. */
    fun getMemberStatus(): Int = status

    fun isActive(): Boolean = status == STATUS_ACTIVE

    /**
     * Which offer the subscribe entries make: 1 "try premium" while the trial is unused, 2
     * "subscribe now" after it, 3 "become a member" again after a membership lapsed.
     */
    fun getLevel(): Int = when {
        status == STATUS_EXPIRED -> 3
        trialUsed -> 2
        else -> 1
    }

    override fun toString(): String = "status=$status,level=${getLevel()}"

    companion object {
        const val STATUS_NONE = 0
        const val STATUS_ACTIVE = 1
        const val STATUS_EXPIRED = 2
        private const val PREFS = "member_info"
        private const val KEY_STATUS = "status"
        private const val KEY_TRIAL_USED = "trial_used"
        private val instance = MemberInfo()

        fun getInstance(): MemberInfo = instance
    }
}
