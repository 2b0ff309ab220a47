/*
 * Gives the only navigation action out of the role list screen, which leads to the role playing
 * screen with no arguments, so an ActionOnlyNavDirections is enough.
 */
package com.telrilio.parent.module.university.roleplay

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.telrilio.parent.R

class FragRolePlayRoleListDirections private constructor() {
    companion object {
        fun actionRoleListFragmentToRolePlayingFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_roleListFragment_to_rolePlayingFragment)
    }
}
