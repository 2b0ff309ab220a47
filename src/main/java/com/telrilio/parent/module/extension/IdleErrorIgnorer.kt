/*
 * Error consumer that drops every Throwable it receives without any action.
 */
package com.telrilio.parent.module.extension

internal object IdleErrorIgnorer : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        /** ignore */
    }

}
