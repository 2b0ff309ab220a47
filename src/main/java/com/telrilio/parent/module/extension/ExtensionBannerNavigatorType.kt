/*
 * String constants naming where a banner tap leads; the fragment matches each banner's type
 * against them.
 */
package com.telrilio.parent.module.extension

@Retention(AnnotationRetention.SOURCE)
annotation class ExtensionBannerNavigatorType {
    companion object {
        const val TEACHING_IDEA = "TEACHING_IDEA"
        const val WEBSITE = "WEBSITE"
        const val GROWTH_CIRCLE = "GROWTH_CIRCLE"
    }
}
