/*
 * Defines the item type codes: 1 picks the left layout and 2 picks the right layout in
 * RolePlayMultiAdapter.
 */
package com.telrilio.parent.module.university.roleplay

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
annotation class RolePlayCategory {
    companion object {
        const val ROLE_LEFT = 1
        const val ROLE_RIGHT = 2
    }
}
