/*
 * Int codes tagging each section of the discovery lists. @IntDef with SOURCE retention lets lint
 * reject other Int values where this annotation is used, and keeps no annotation at runtime.
 */
package com.telrilio.parent.module.discovery

import androidx.annotation.IntDef

/**
 * 发现页列表项类型
 */

@IntDef(DiscoveryType.IDEA_BANNER
        , DiscoveryType.STAR_BANNER
        , DiscoveryType.STAR_RECENT
        , DiscoveryType.STAR_WORKS
        , DiscoveryType.EDUCATION_IDEA
        , DiscoveryType.LEVEL_EFFECT)
@Retention(AnnotationRetention.SOURCE)
annotation class DiscoveryType {
    companion object {
        const val IDEA_BANNER = 1
        const val STAR_BANNER = 2
        const val STAR_RECENT = 3
        const val STAR_WORKS = 8
        const val EDUCATION_IDEA = 6
        const val LEVEL_EFFECT = 7
    }
}
