/*
 * String constants for a video module's style, which pick its layout code and title icon.
 */
package com.telrilio.parent.module.extension

@Retention(AnnotationRetention.SOURCE)
annotation class ExtensionStyleType {

    companion object {
        const val MAIN = "MAIN" // 主题
        const val FLEX = "FLEX" // 灵活

    }
}
