/*
 * Source-only annotation grouping five integer player states, numbered 0 (INIT) to 4 (STOP).
 */
package com.telrilio.parent.study.module.iShowTalk

@Retention(AnnotationRetention.SOURCE)
annotation class PlayerStatus {
    companion object {
        const val INIT = 0
        const val READY = 1
        const val PLAY = 2
        const val PAUSE = 3
        const val STOP = 4
    }
}
