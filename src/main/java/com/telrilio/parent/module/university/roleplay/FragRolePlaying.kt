/*
 * Reads the chosen group and role from the fragment arguments, takes the task from the
 * activity-scoped RolePlayViewModel and binds the matching lines to RolePlayMultiAdapter; taps
 * drive the SimplePlayer instance.
 */
package com.telrilio.parent.module.university.roleplay

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrilio.commonlib.base.BaseFragment
import com.telrilio.commonlib.player.PlayCallBackAdapter
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.parent.R

/**
 * Feature: 角色扮演页 — the lines of the chosen dialogue, the chosen role's on the right; a tapped
 * line plays and stays highlighted.
 **/
class FragRolePlaying : BaseFragment() {
    private val mArgs by lazy { FragRolePlayRoleListArgs.fromBundle(requireArguments()) }
    /**
     * Activity scope, so this fragment shares mUniversityTask and mChooseRoleName with the
     * activity's other fragments.
     */
    private val mViewModel: RolePlayViewModel by lazy { ViewModelProvider(requireActivity()).get(RolePlayViewModel::class.java) }

    override fun getLayoutId() = R.layout.university_frag_role_playing

    override fun initLogic() {
        mViewModel.mChooseRoleName = mArgs.roleSelected
        // No task gives an empty list; itemType is written onto the view model's own line objects,
        // because filter copies only the list.
        val lines = mViewModel.mUniversityTask?.resourceList.orEmpty().filter { it.groupName == mArgs.groupSelected }
            .onEach { it.itemType = if (it.roleName == mArgs.roleSelected) RolePlayCategory.ROLE_RIGHT else RolePlayCategory.ROLE_LEFT }
        val adapter = RolePlayMultiAdapter(lines.toMutableList(), 0)
        requireView().findViewById<RecyclerView>(R.id.university_role_playing_rv).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            SimplePlayer.getInstance(requireContext()).setPlayCallBack(object : PlayCallBackAdapter() {
                override fun onComplete() = adapter.notifyByhighliht(position)
            })
            adapter.notifyPlayingState(true, position)
            SimplePlayer.getInstance(requireContext()).autoPlayURL(lines[position].resourceUrl)
        }
    }
}
