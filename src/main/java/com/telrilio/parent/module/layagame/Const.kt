/*
 * Builds the web addresses for the game and its shop pages; the three string constants end in
 * "?token=", so callers append the token directly.
 */
package com.telrilio.parent.module.layagame

import android.net.Uri

import com.telrilio.commonlib.base.CommonApp

object Const {
    val FISH_GAME_URL = "${CommonApp.mLayaGameUrl}?token="

    val FISH_GAME_MALL = "${CommonApp.mWebUrl}/glodShop?token="

    val FISH_GAME_USER_CENTER = "${CommonApp.mWebUrl}/myCommodity?token="

    /**
     * Uri.Builder URL-encodes position and token, unlike the plain string constants.
     */
    fun FISH_GAME_DECORATION(position: Int, token: String) =
        Uri.parse(CommonApp.mWebUrl).buildUpon()
            .appendPath("myChangeCommodity")
            .appendQueryParameter("position", position.toString())
            .appendQueryParameter("token", token)
            .build().toString()

}
