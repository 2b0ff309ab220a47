/*
 * Shows the ranking entry screen: a list built from two fixed ranking keys, where tapping a row
 * opens RankActivity with that row's key. Rows are spaced by a divider of 20dp converted to
 * pixels.
 */
package com.telrilio.parent.module.rank

import com.alibaba.android.arouter.facade.annotation.Route
import com.telrilio.commonlib.constant.RouterUrl
import android.os.Bundle
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.parent.R
import com.melmemex.utils.DisplayUtil
import com.melmemex.utils.SimpleDivider
import kotlinx.android.synthetic.main.rank_main_activity.*

@Route(path = RouterUrl.RANK_MAIN)
class RankMainActivity : BaseActivity() {

    private val rankMainAdapter = RankMainAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.rank_main_activity)
        setCenterTitle("排行榜")
        val data = arrayListOf("learningtime", "timesofrecord")
        rankMainAdapter.setData(data)
        recyclerView.adapter = rankMainAdapter
        recyclerView.addItemDecoration(SimpleDivider(DisplayUtil.dip2px(this, 20f), true, true))
        // getItem returns a nullable value; when it is null for the tapped index, nothing is
        // opened.
        rankMainAdapter.setOnItemClickListener { _, _, i ->
            rankMainAdapter.getItem(i)?.also { it ->
                RankActivity.start(this, it)
            }

        }
    }
}
