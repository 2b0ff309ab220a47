/*
 * Pairs a navigation MenuItem with the Fragment held alongside it.
 */
package com.telrilio.parent.module.common

import android.view.MenuItem
import androidx.fragment.app.Fragment

data class MenuEntity(
        val menuItem: MenuItem,
        val fragment: Fragment
)
