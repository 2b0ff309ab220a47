package com.melmemex.widget.recycler

import androidx.annotation.DrawableRes

/**
 * What LoadMoreRecycler shows for an empty first page: an icon and a text, [marginTop] px down.
 */
data class EmptyIcon(@DrawableRes val ic: Int, val text: String, val marginTop: Int = 0)
