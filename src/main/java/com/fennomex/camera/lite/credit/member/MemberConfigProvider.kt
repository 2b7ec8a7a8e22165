package com.fennomex.camera.lite.credit.member

import org.cloud.library.CloudConfig

/**
 * The membership offer's config: statValue tags the subscribe events with the offer shown (remote
 * key member_stat_value).
 */
object MemberConfigProvider {

    class Config(val statValue: Int)

    fun getConfig(): Config = Config(CloudConfig.getInt("member_stat_value", 0))
}
