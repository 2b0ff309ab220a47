/*
 * Base holder for choice options, typed with Int over BaseViewHolder.
 */
package com.telrilio.parent.module.exercise

import android.content.Context
import android.view.ViewGroup

abstract class OptionViewHolder(context: Context, resId: Int, parent: ViewGroup) : BaseViewHolder<Int>(context, resId, parent)
