/*
 * Builds the payload for a ranking share card. newInstance packs the category, time scope, area
 * scope, the viewer's own rank row and an optional class into the fragment arguments, and lazy
 * properties read them back. In onViewCreated a factory lambda is registered before the parent's
 * onViewCreated runs. The lambda requests share info, picks a share bean class by category, fills
 * its fields by name through jOOR reflection and returns it as IShare. It returns null when the
 * data is missing or anything fails.
 */
package com.telrilio.parent.module.rank

import android.os.Bundle
import android.view.View
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.widget.share.SquareShareDialog
import com.telrilio.commonlib.widget.share.bean.IShare
import com.telrilio.commonlib.widget.share.bean.ListenDurationRankingShareInfoBean
import com.telrilio.commonlib.widget.share.bean.ShareRankingShareInfoBean
import com.telrilio.commonlib.widget.share.bean.TaskRankingShareInfoBean
import com.telrilio.commonlib.widget.share.bean.VideoDurationRankingShareInfoBean
import com.telrilio.parent.module.rank.bean.RankInfo
import com.telrilio.parent.module.rank.bean.RankShareInfo
import com.telrilio.parent.module.rank.model.RankModel
import com.telrilio.parent.module.university.bean.UniversityClassBean
import com.melmemex.http.convertData
import org.joor.Reflect

class RankShareDialog : SquareShareDialog(true) {

    /**
     * Read lazily, so arguments must be set before the first access. A missing or null value
     * becomes an empty string, which later falls into the default branch of every mapping below.
     */
    private val mRankCategory: String by lazy { arguments?.getString("rank_category") ?: "" }
    private val mRankTimeType: String by lazy { arguments?.getString("rank_time_type") ?: "" }
    private val mRankAreaType: String by lazy { arguments?.getString("rank_area_type") ?: "" }
    /**
     * When null, the count and duration fields default to 0 and ranking is written as null.
     */
    private val mMyRankInfo: RankInfo? by lazy { arguments?.getParcelable<RankInfo>("rank_share_myrank") }
    /**
     * Only present when newInstance received a class. Otherwise the request gets a null classId
     * and className is written as an empty string.
     */
    private val mClassInfo: UniversityClassBean? by lazy { arguments?.getParcelable<UniversityClassBean>("rank_share_classinfo") }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setAsyncCreateShareData {
            try {

                val response = RankModel.getRankShareInfo(mRankCategory, mRankAreaType, mRankTimeType, mClassInfo?.classId)
                // If this yields null, shareBean stays null and the lambda returns null.
                val shareInfo: RankShareInfo? = response.convertData()
                var shareBean: IShare? = null
                shareInfo?.let {
                    val currentChild = UserManager.getCurrentChild()
                    val myRankInfo = mMyRankInfo

                    // create() calls the bean's no-argument constructor, and set writes a field by
                    // its name. For example, "videoTime" builds a
                    // VideoDurationRankingShareInfoBean with durationMin. Any other category,
                    // including an empty string, builds a ShareRankingShareInfoBean with count.
                    val reflectShareInfo = when (mRankCategory) {
                        "learningtime" -> Reflect.onClass(ListenDurationRankingShareInfoBean::class.java).create().set("durationMin", myRankInfo?.durationMin ?: 0)
                        "timesofhomework" -> Reflect.onClass(TaskRankingShareInfoBean::class.java).create().set("count", myRankInfo?.count ?: 0)
                        "videoTime" -> Reflect.onClass(VideoDurationRankingShareInfoBean::class.java).create().set("durationMin", myRankInfo?.durationMin ?: 0)
                        else -> Reflect.onClass(ShareRankingShareInfoBean::class.java).create().set("count", myRankInfo?.count ?: 0)

                    }

                    // Every bean type gets these shared fields by name. A field name that does not
                    // exist on the chosen class throws here, and the catch below absorbs it. get
                    // unwraps the built object as IShare.
                    shareBean = reflectShareInfo.set("avatarUrl", currentChild?.avatarUrl)
                        .set("displayName", currentChild?.displayName)
                        .set("instWebsiteUrl", shareInfo.instWebsiteUrl)
                        .set("className", mClassInfo?.className ?: "")
                        .set("schoolName", currentChild?.campusName ?: "")
                        .set("schoolLogoUrl", currentChild?.organizationLogo)
                        .set("cycle", RankTypeTime.pareseShareDisplay(mRankTimeType))
                        .set("range", RankTypeArea.parseShareDisplay(mRankAreaType))
                        .set("exceedPercent", shareInfo.exceedPercent)
                        .set("ranking", myRankInfo?.ranking)
                        .set("shareType", parseShareTypeByRankCategory(mRankCategory))
                        .get<IShare>()
                }
                shareBean
            } catch (e: Exception) {
                // Failures in the request, the conversion or the reflection all end up as null
                // share data, not a crash.
                e.printStackTrace()
                null
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        val TAG = "RankShareDialog"

        /**
         * Null strings are stored as null and read back as empty strings by the lazy properties.
         */
        fun newInstance(rankCategory: String?,
                        timeType: String?,
                        areaType: String?,
                        myRankInfo: RankInfo?,
                        classInfo: UniversityClassBean?): RankShareDialog = RankShareDialog().apply {
            arguments = Bundle().apply {
                putString("rank_category", rankCategory)
                putString("rank_time_type", timeType)
                putString("rank_area_type", areaType)
                putParcelable("rank_share_myrank", myRankInfo)
                // Skipped for a null class, so the key is absent rather than holding null.
                classInfo?.run { putParcelable("rank_share_classinfo", classInfo) }
            }
        }
    }
}
