/*
 * Inflates the given layout with parent only for layout params, not attached to it; subclasses
 * override bind to fill the view.
 */
package com.telrilio.parent.module.exercise

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

open class BaseViewHolder<T>(val context: Context, resId: Int, parent: ViewGroup) {
    val view: View = LayoutInflater.from(context).inflate(resId, parent, false)
    open fun bind(item: T, position: Int) { }
}
