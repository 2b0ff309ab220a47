/*
 * Groups a category code and text with its videos; @Parcelize generates the Parcelable code, and
 * videoList defaults to null, not empty.
 */
package com.telrilio.parent.module.discovery.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EffectVideoCategoryBean(val code: String? = "", val text: String? = "", val videoList: List<DiscoveryVideoBean>? = null) : Parcelable
