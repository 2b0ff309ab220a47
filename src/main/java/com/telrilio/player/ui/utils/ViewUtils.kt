package com.telrilio.player.ui.utils

import android.view.View

/** VISIBLE or GONE. */
@JvmName("switchVisibleOf")
fun View.switchVisible(isShow: Boolean) = switchVisible(this, isShow)

fun switchVisible(view: View, isShow: Boolean) {
    view.visibility = if (isShow) View.VISIBLE else View.GONE
}

/** VISIBLE or INVISIBLE, keeping the view's space. */
fun changeVisible(view: View, isShow: Boolean) {
    view.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
}
