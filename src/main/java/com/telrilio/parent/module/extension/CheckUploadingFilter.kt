/*
 * Passes each Long value only while the shared accepted flag is still false.
 */
package com.telrilio.parent.module.extension

import kotlin.jvm.internal.Ref

internal class CheckUploadingFilter(private val accepted: Ref.BooleanRef) : (Long) -> Boolean {
    override fun invoke(it: Long) = !accepted.element
}
