/*
 * Holds one section of picbook data, with a title, a show-more flag, optional recent, institution
 * and category lists, and a sort number.
 */
package com.telrilio.parent.module.extension.bean

import com.telrilio.commonlib.bean.PicbookDetailBean

/**
 * sortNo defaults to type, so a section built with type 3 sorts as 3 unless a value is passed.
 */
data class PicbookCategoryEntity(val type: Int,
                                 var title: String = "",
                                 var showMore: Boolean = true,
                                 var recentrData: MutableList<PicbookDetailBean>? = null,
                                 var instData: MutableList<PicbookDetailBean>? = null,
                                 var categoryData: MutableList<PicbookCategoryBean>? = null,
                                 var sortNo: Int = type
                                 )
