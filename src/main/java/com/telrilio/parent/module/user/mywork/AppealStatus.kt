/*
 * Appeal state codes as string constants; the annotation is kept only in source.
 */
package com.telrilio.parent.module.user.mywork

@Retention(AnnotationRetention.SOURCE)
annotation class AppealStatus {

    companion object {
        const val APPEALED = "APPEALED"
        const val NO_APPEAL = "NO_APPEAL"
        const val IN_APPEAL = "IN_APPEAL"
    }
}
