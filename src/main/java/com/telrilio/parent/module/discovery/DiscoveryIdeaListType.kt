/*
 * Declares a source-retained IntDef annotation whose four constants, 1 to 4, name section types so
 * that lint can check annotated int values.
 */
package com.telrilio.parent.module.discovery

import androidx.annotation.IntDef

@IntDef(
        DiscoveryIdeaListType.BANNER,
        DiscoveryIdeaListType.LIST,
        DiscoveryIdeaListType.EFFECT,
        DiscoveryIdeaListType.STAR

)
@Retention(AnnotationRetention.SOURCE)
annotation class DiscoveryIdeaListType {
    companion object {
        const val BANNER = 1
        const val LIST = 2
        const val EFFECT = 3
        const val STAR = 4
    }
}
