/*
 * Holds one discovery video's details; every field has a default, so the class constructs without
 * arguments.
 */
package com.telrilio.parent.module.discovery.bean

data class DiscoveryVideoInfoBean(val name: String? = "", val discoveryVideoId: Int = 0, val coverUrl: String? = "", val videoUrl: String? = "", val intro: String? = "", val lv: String? = "", val lvText: String? = "")
