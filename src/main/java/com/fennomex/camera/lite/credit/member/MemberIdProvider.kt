/*
 * Returns the member id read through CloudReader, with surrounding whitespace trimmed.
 */
package com.fennomex.camera.lite.credit.member

object MemberIdProvider {
    /**
     * 获取memberId
     */
    fun getMemberId(): String? {
        return org.cloud.library.CloudReader.getString("", null)?.trim()
    }
}
