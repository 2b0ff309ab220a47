/*
 * String constants naming resource kinds; with source retention, the annotation is gone after
 * compilation.
 */
package com.telrilio.parent.module.university.bean

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class ResourceType {
    companion object {
        const val RESOURCE_AUDIO = "AUDIO"
        const val RESOURCE_PDF = "PDF"
        const val RESOURCE_VIDEO = "VIDEO"
    }
}
