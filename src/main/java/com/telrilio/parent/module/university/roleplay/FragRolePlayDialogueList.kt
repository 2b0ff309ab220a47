/*
 * Lists the distinct resource group names of the task held by the shared RolePlayViewModel.
 * Tapping a row opens the role list with that name as the "groupName" argument. The role list
 * reads the same task to find the roles for that group.
 */
package com.telrilio.parent.module.university.roleplay

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrilio.commonlib.base.BaseFragment
import com.telrilio.parent.R
import com.telrilio.parent.module.university.bean.RolePlayDialogueBean
import com.melmemex.utils.SimpleDivider
import kotlinx.android.synthetic.main.university_frag_dialogue_list.*

/**
 * Feature: 对话主题列表页
 **/
class FragRolePlayDialogueList : BaseFragment() {

    // Scoped to the activity, so fragments of that activity using this lookup share one instance
    // and its task.
    private val mViewModel: RolePlayViewModel by lazy { ViewModelProvider(requireActivity()).get(RolePlayViewModel::class.java) }

    override fun getLayoutId(): Int = R.layout.university_frag_dialogue_list

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun initLogic() {
        university_fragment_list_rv.layoutManager = LinearLayoutManager(context)
        // Null or blank group names are dropped, and groupBy keeps first-seen order, so groups X,
        // Y, X give the rows X, Y. A missing task or an empty map gives null, which becomes an
        // empty list below.
        val data = mViewModel.mUniversityTask?.resourceList?.filter { !it.groupName.isNullOrBlank() }
            ?.groupBy { it.groupName }?.takeIf { it.values.isNotEmpty() }
            ?.keys?.map { RolePlayDialogueBean(it, 0) }
        val mAdapter = RolePlayDialogueAdapter().apply {
            // BaseQuickAdapter keeps the data setter internal
            this.data = data?.toMutableList() ?: mutableListOf()
        }
        university_fragment_list_rv.addItemDecoration(SimpleDivider(resources.getDimension(R.dimen.divider_change_student).toInt(), true, true))
        university_fragment_list_rv.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItemOrNull(position) as? RolePlayDialogueBean
            // If no item exists at that position, navigation still happens, with an empty group
            // name.
            FragRolePlayDialogueListArgs(item?.name.orEmpty()).toBundle().also {
                NavHostFragment.findNavController(this).navigate(R.id.action_dialogueListFragment_to_roleListFragment, it)
            }
        }
    }
}
