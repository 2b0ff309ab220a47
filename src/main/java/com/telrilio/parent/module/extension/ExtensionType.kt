/*
 * Restricts annotated Int values to the eight constants below, numbered 1 to 8. SOURCE retention
 * limits the check to compile-time lint.
 */
package com.telrilio.parent.module.extension

import androidx.annotation.IntDef

@IntDef(ExtensionType.BANNER, ExtensionType.MENU3, ExtensionType.MENU4, ExtensionType.MENU5, ExtensionType.CHILDSONG, ExtensionType.CARTOON, ExtensionType.PICBOOK, ExtensionType.FOOTER)
@Retention(AnnotationRetention.SOURCE)
annotation class ExtensionType {
    companion object {
        const val BANNER     = 1
        const val MENU3      = 2
        const val MENU4      = 3
        const val MENU5      = 4
        const val CHILDSONG  = 5
        const val CARTOON    = 6
        const val PICBOOK    = 7
        const val FOOTER     = 8
    }
}
