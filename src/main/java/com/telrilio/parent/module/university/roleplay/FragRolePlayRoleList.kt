/*
 * Shows up to two role names for the group passed in "groupName", taken from the task in the
 * shared view model. Tapping a role navigates to the role-playing screen with the group, the role
 * and the number 1 or 2.
 */
package com.telrilio.parent.module.university.roleplay

import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.telrilio.commonlib.base.BaseFragment
import com.telrilio.parent.R
import kotlinx.android.synthetic.main.university_frag_role_selector.*

/**
 * Feature: 角色选择Fragment
 *      1. 角色1
 *      2. 角色2
 **/
class FragRolePlayRoleList : BaseFragment() {
    // Read once, on first use. With no arguments it is null, and the filter below then matches
    // only resources whose group name is null. A bundle that lacks the key throws.
    private val mGroupSelected by lazy { arguments?.let { FragRolePlayDialogueListArgs.fromBundle(it).groupName } }
    private val mViewModel: RolePlayViewModel by lazy { ViewModelProvider(requireActivity()).get(RolePlayViewModel::class.java) }

    override fun getLayoutId() = R.layout.university_frag_role_selector

    override fun initLogic() {
        Log.d(TAG, "groupName = $mGroupSelected")
        val partBean = mViewModel.mUniversityTask?.resourceList?.filter { it.groupName == mGroupSelected }
        university_tv_role1.text = partBean?.getOrNull(0)?.roleName ?: "角色一"
        // The second role is the first resource whose role name differs from the first one's: for
        // roles A, A, B it is B. If all names match, the fixed label shows and a tap does nothing.
        university_tv_role2.text = partBean?.firstOrNull { it.roleName != partBean.getOrNull(0)?.roleName }?.roleName ?: "角色二"
        university_tv_role1.setOnClickListener {
            val role = partBean?.getOrNull(0)?.roleName
            if(null != role) FragRolePlayRoleListArgs(mGroupSelected.orEmpty(), role, 1).toBundle().also{
                NavHostFragment.findNavController(this).navigate(R.id.action_roleListFragment_to_rolePlayingFragment, it)
            }
        }
        university_tv_role2.setOnClickListener {
            val role = partBean?.firstOrNull { it.roleName != partBean.getOrNull(0)?.roleName }?.roleName
            if(null != role) FragRolePlayRoleListArgs(mGroupSelected.orEmpty(), role, 2).toBundle().also {
                NavHostFragment.findNavController(this).navigate(R.id.action_roleListFragment_to_rolePlayingFragment, it)
            }
        }
    }
}
