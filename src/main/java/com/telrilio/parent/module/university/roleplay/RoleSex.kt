/*
 * Defines integer codes for a role's sex: 1 is male and 2 is female.
 */
package com.telrilio.parent.module.university.roleplay

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
annotation class RoleSex {
    companion object {
        const val ROLE_MALE = 1
        const val ROLE_FEMALE = 2
    }
}
