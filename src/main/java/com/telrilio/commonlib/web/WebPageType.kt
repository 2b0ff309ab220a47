/*
 * Source-retained IntDef that limits an annotated Int to the three constants in its companion,
 * checked by lint only and gone at runtime.
 */
package com.telrilio.commonlib.web

import androidx.annotation.IntDef

@IntDef(WebPageType.PAGE_NORMAL, WebPageType.PAGE_COURSEREPORT, WebPageType.PAGE_OFFICIAL_WEBSITE)
@Retention(AnnotationRetention.SOURCE)
annotation class WebPageType{

    companion object {

        const val PAGE_NORMAL = 1
        const val PAGE_COURSEREPORT = 2
        const val PAGE_OFFICIAL_WEBSITE = 3

    }
}
