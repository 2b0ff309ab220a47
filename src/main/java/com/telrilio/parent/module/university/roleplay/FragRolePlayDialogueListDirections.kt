/*
 * Builds the navigation action from the dialogue list to the role list. It packs the chosen group,
 * role and avatar into the action's argument bundle.
 */
package com.telrilio.parent.module.university.roleplay

import android.os.Bundle
import androidx.navigation.NavDirections
import com.telrilio.parent.R

/**
 * The constructor is private, so only the companion factory can be reached.
 */
class FragRolePlayDialogueListDirections private constructor() {
  /**
   * Writes the group under "groupName", the role list's argument, with "roleSelected" and "avatar".
   */
  private data class ActionDialogueListFragmentToRoleListFragment(
    val groupSelected: String,
    val roleSelected: String,
    val avatar: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_dialogueListFragment_to_roleListFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("groupName", this.groupSelected)
      result.putString("roleSelected", this.roleSelected)
      result.putInt("avatar", this.avatar)
      return result
    }
  }

  companion object {
    /**
     * avatar is 1 when the caller omits it. The returned NavDirections hides the concrete action
     * type.
     */
    fun actionDialogueListFragmentToRoleListFragment(
      groupSelected: String,
      roleSelected: String,
      avatar: Int = 1
    ): NavDirections = ActionDialogueListFragmentToRoleListFragment(groupSelected, roleSelected,
        avatar)
  }
}
