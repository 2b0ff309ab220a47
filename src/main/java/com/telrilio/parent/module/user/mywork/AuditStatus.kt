/*
 * Audit outcome codes as string constants; the annotation is kept only in source.
 */
package com.telrilio.parent.module.user.mywork

@Retention(AnnotationRetention.SOURCE)
annotation class AuditStatus {

    companion object {
        const val PASS = "PASS"
        const val BLOCK = "BLOCK"
        const val PENDING = "PENDING"
    }
}
