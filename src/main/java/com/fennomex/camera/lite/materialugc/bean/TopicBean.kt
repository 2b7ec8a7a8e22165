package com.fennomex.camera.lite.materialugc.bean

/**
 * A topic a material can be uploaded to: a third-level class of the material tree with its
 * first- and second-level parents. recommended marks the topics the server suggests.
 */
data class TopicBean(val primaryId: Long, val secondId: Long, val topicId: Long,
                     val name: String, val recommended: Boolean)
