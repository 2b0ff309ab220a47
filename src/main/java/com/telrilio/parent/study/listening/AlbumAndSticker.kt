/*
 * Pairs each of six album colour variants with a sticker drawable and a placeholder drawable. Both
 * variants of a colour share one sticker but have different placeholders, so RED1 and RED2 both
 * show the car sticker.
 */
package com.telrilio.parent.study.listening

import com.telrilio.parent.study.R

/**
 * 颜色+封面+贴纸
 */
enum class AlbumAndSticker(val sticker: Int, val placeholder: Int) {
    /**
     * The sticker comes first and the placeholder second; swapping the two resources would still
     * compile but show the wrong images.
     */
    RED1(
        R.drawable.study_listening_playing_rotation_car,
        R.drawable.study_listening_album_placeholder_red1
    ),
    RED2(
        R.drawable.study_listening_playing_rotation_car,
        R.drawable.study_listening_album_placeholder_red2
    ),
    PURPLE1(
        R.drawable.study_listening_playing_rotation_star,
        R.drawable.study_listening_album_placeholder_purple1
    ),
    PURPLE2(
        R.drawable.study_listening_playing_rotation_star,
        R.drawable.study_listening_album_placeholder_purple2
    ),
    BLUE1(
        R.drawable.study_listening_playing_rotation_chick,
        R.drawable.study_listening_album_placeholder_blue1
    ),
    BLUE2(
        R.drawable.study_listening_playing_rotation_chick,
        R.drawable.study_listening_album_placeholder_blue2
    ),
}
