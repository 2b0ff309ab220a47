/*
 * Declares a single callback that is invoked when playback ends.
 */
package com.telrilio.commonlib.player

interface OnCompletionListener {

    /**
     * 播放结束
     */
    fun onComplete()

}
