/*
 * Shows or hides the soft keyboard for a view. A null view or context makes either call do
 * nothing.
 */
package com.melmemex.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyBoardUtils {
    fun openKeybord(context: Context?, editText: View?) {
        editText ?: return
        // Focus comes first, because showSoftInput acts on the view that holds input focus.
        editText.requestFocus()
        inputManager(context)?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun closeKeybord(context: Context?, editText: View?) {
        editText ?: return
        inputManager(context)?.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    private fun inputManager(context: Context?) =
        context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
