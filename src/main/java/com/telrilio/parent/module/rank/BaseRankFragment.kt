/*
 * Supplies rank fragments with the RankFilterParamProvider methods by forwarding each call to the
 * hosting context, if that context implements the interface. Until onAttach finds such a host, or
 * when the host lacks it, the string getters return an empty string and the nullable getters
 * return null. In that case the update calls do nothing.
 */
package com.telrilio.parent.module.rank

import android.content.Context

import com.telrilio.commonlib.base.LazyFragment4ViewPager2
import com.telrilio.parent.module.rank.bean.RankInfo
import com.telrilio.parent.module.university.bean.CourseLevelByRank
import com.telrilio.parent.module.university.bean.UniversityClassBean

abstract class BaseRankFragment : LazyFragment4ViewPager2(), RankFilterParamProvider {

    /**
     * Set only in onAttach and never cleared in this class.
     */
    private var rankFilterParamProvider: RankFilterParamProvider? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RankFilterParamProvider) {
            rankFilterParamProvider = context
        }
    }

    override fun getRankCategory(): String {
        return rankFilterParamProvider?.getRankCategory() ?: ""
    }

    override fun getRankCourseLevel(position: Int): CourseLevelByRank? {
        return rankFilterParamProvider?.getRankCourseLevel(position)
    }

    override fun getRankTimeType(): String {
        return rankFilterParamProvider?.getRankTimeType() ?: ""
    }

    override fun getRankAreaType(): String {
        return rankFilterParamProvider?.getRankAreaType() ?: ""
    }

    override fun getClassInfo(): UniversityClassBean? {
        return rankFilterParamProvider?.getClassInfo()
    }

    override fun updateTop3RankInfo(rankInfoList: List<RankInfo>?) {
        // "?: Unit" keeps the expression a Unit when no provider is set, so the call becomes a
        // no-op.
        return rankFilterParamProvider?.updateTop3RankInfo(rankInfoList) ?: Unit
    }

    override fun updateMeRankInfo(rankInfo: RankInfo?) {
        return rankFilterParamProvider?.updateMeRankInfo(rankInfo) ?: Unit
    }
}
