package com.telrilio.parent.widget.exoplayer

/**
 * 音量最大
 */
private val MEDIA_VOLUME_DEFAULT = 1.0f
/**
 * 降低后的音量
 */
private val MEDIA_VOLUME_DUCK = 0.2f
