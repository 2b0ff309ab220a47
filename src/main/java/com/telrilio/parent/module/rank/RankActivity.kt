/*
 * Shows a ranking screen for one category taken from the launch intent, with filters for course
 * level, time range (day or week), rank area and class. It serves the current filter values to the
 * ranking fragments through RankFilterParamProvider. On create it starts two independent requests:
 * the course-level reply builds one RankFragment per level plus a trailing local-class page, and
 * the class-list reply restores the remembered class, sets up the area filter and reveals the
 * content. When a filter changes, the activity updates its fields first and then posts a
 * RankFilterChangeEvent, so subscribers that read the getters see the new values. updateMeRankInfo
 * and updateTop3RankInfo fill the shared "me" row and the top-three block.
 */
package com.telrilio.parent.module.rank

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.imageview.ShapeableImageView
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.base.BasicFragmentPagerAdapter
import com.telrilio.commonlib.bean.InstClass
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.user.Gender
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.util.KvUtil
import com.telrilio.commonlib.widget.EmptyView
import com.telrilio.commonlib.widget.chooseclass.ChooseClassDialog
import com.telrilio.commonlib.widget.font.BoldTextView
import com.telrilio.commonlib.widget.font.FontTextView
import com.telrilio.parent.R
import com.melmemex.widget.recycler.OnItemClickListener
import com.telrilio.parent.common.Constant
import com.telrilio.parent.event.RankFilterChangeEvent
import com.telrilio.parent.module.rank.bean.RankInfo
import com.telrilio.parent.module.rank.chooserankarea.ChooseRankAreaDialog
import com.telrilio.parent.module.university.bean.CourseLevelByRank
import com.telrilio.parent.module.university.bean.UniversityClassBean
import com.telrilio.parent.module.university.model.UniversityModel
import com.telrilio.parent.utils.loadHeadImgByChild
import com.melmemex.statusbar.StatusBarCompat
import com.melmemex.utils.SystemUIUtils
import com.melmemex.utils.addStatusBarView
import com.trello.rxlifecycle2.android.ActivityEvent

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

import org.greenrobot.eventbus.EventBus

class RankActivity : BaseActivity(), RankFilterParamProvider {

    /**
     * Holds the server course levels followed by one synthetic "-1" entry. A pager page index
     * equals its index here, so the last index always means the local class page.
     */
    private val mCourseLevelList = mutableListOf<CourseLevelByRank>()
    private val mRankAreaTypeList = mutableListOf<String>()
    /**
     * The time tab at index i maps straight to the entry at index i here, and the first entry is
     * the default.
     */
    private val mRankTimeTypeList = listOf("DAY", "WEEK")

    /**
     * Holds "CLASS" while the local class tab is active.
     */
    private var mCurrentRankAreaType = "COUNTRY"

    /**
     * Remembers the area type that was active before switching to "CLASS", so it can be restored
     * when another course-level tab is clicked.
     */
    private var mLastRankAreaType = "COUNTRY"

    private var mCurrentRankTimeType = mRankTimeTypeList[0]

    /**
     * Read from the intent on first use. It is empty when the extra is missing, and onCreate
     * finishes the activity in that case.
     */
    private val mCurrentRankCategory by lazy {
        intent?.getStringExtra("rank_category") ?: ""
    }
    /**
     * Assigned in initViews, so updateTop3RankInfo must not run before initViews has run.
     */
    private lateinit var rankTop3Adapter: RankTop3Adapter

    private var meRankInfo: RankInfo? = null
    private var mCurrentClassInfo: UniversityClassBean? = null
    private var classInfoList: List<UniversityClassBean>? = null

    private var mCurrentRankCourseLevel: CourseLevelByRank? = null

    /**
     * Kept so that rebuilding the pager can unregister the previous callback before registering a
     * new one, so selection events are not handled twice.
     */
    private var mCategoryPageCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Set when the course-level request fails, so that a later class-list success does not replace
     * the error state with content.
     */
    private var mCourseLevelFailed = false


    /**
     * Tracks the selected title of the time filter only. handlePageSelected moves that indicator's
     * selection.
     */
    private val mFragmentContainerHelper = FragmentContainerHelper()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank)
        // Loading is shown before the category check, so it appears even on the path that finishes
        // at once.
        findViewById<EmptyView>(R.id.rank_emptyView).showLoading()
        val root = findViewById<LinearLayout>(R.id.rank_layout_root)
        root.addStatusBarView()
        // Returning here keeps initViews and both requests from running without a category.
        if (mCurrentRankCategory.isEmpty()) {
            finish()
            return
        }
        initViews()
        // The two replies can arrive in either order. The retry listener repeats both requests.
        requestCourseLevel()
        requestClassInfo()
        findViewById<EmptyView>(R.id.rank_emptyView).setOnRetryListener {
            requestCourseLevel()
            requestClassInfo()
        }
    }

    override fun initStateBar() {
        super.initStateBar()
        // Lays the content under a transparent status bar. The view added by addStatusBarView on
        // the root in onCreate takes up that space.
        SystemUIUtils.setLayoutFullScreen(this)
        StatusBarCompat.setStatusBarDarkMode(this, false)
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT)
    }

    private fun initViews() {
        // Only these two categories replace the unit label. Any other category keeps the layout's
        // text.
        when (mCurrentRankCategory) {
            "timesofrecord" -> {
                findViewById<TextView>(R.id.tv_rank_unit).text = "录音次数(次数)"
            }
            "learningtime" -> {
                findViewById<TextView>(R.id.tv_rank_unit).text = "学习时长(分钟)"
            }
        }
        findViewById<ImageButton>(R.id.rank_iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<FontTextView>(R.id.rank_tv_title).text =
            RankCategory.parseChinese(mCurrentRankCategory)
        val rank_layout_top3 = findViewById<View>(R.id.rank_layout_top3)
        rankTop3Adapter = RankTop3Adapter(rank_layout_top3, mCurrentRankCategory)
        //初始化时间筛选器
        initRankTimeIndicator()
        //初始化我的排行榜
        initMeRankView()
    }

    /**
     * A null list still yields one entry, the local class. For example, two levels from the server
     * give three entries, and the selection starts at index 0.
     */
    private fun initRankCourseLevelFilter(courseLevels: List<CourseLevelByRank>?) {
        mCourseLevelList.clear()
        courseLevels?.let {
            mCourseLevelList.addAll(it)
        }
        val localCoursEvel = CourseLevelByRank("-1", "本班")
        mCourseLevelList.add(localCoursEvel)
        mCurrentRankCourseLevel = mCourseLevelList.getOrNull(0)
        initCourseLevelIndicator()
    }

    private fun initCourseLevelIndicator() {

        // Each fragment receives only its index and can look up its level later through
        // getRankCourseLevel(index).
        val fragments = mCourseLevelList.mapIndexed { index, _ ->
            RankFragment.newInstance(index)
        }

        val rank_viewpager2_category = findViewById<ViewPager2>(R.id.rank_viewpager2_category)
        val rank_tab_category = findViewById<MagicIndicator>(R.id.rank_tab_category)

        // Swiping is disabled, so pages change only through tab clicks that call setCurrentItem.
        rank_viewpager2_category.isUserInputEnabled = false
        // ViewPager2 rejects a limit below 1
        rank_viewpager2_category.offscreenPageLimit = (fragments.size - 1).coerceAtLeast(1)
        rank_viewpager2_category.adapter = BasicFragmentPagerAdapter(this, fragments)
        mCategoryPageCallback?.let { rank_viewpager2_category.unregisterOnPageChangeCallback(it) }
        val pageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                rank_tab_category.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            // Forwards the selection to the tab strip, then updates the current level before
            // posting, so event handlers read the new level.
            override fun onPageSelected(position: Int) {
                rank_tab_category.onPageSelected(position)
                mCurrentRankCourseLevel = mCourseLevelList.getOrNull(position)
                // The area filter is visible on every page except the last, the local class page.
                switchRankAreaFilterVisible(position != mCourseLevelList.size - 1)
                Log.d(TAG, "rank onPageSelected position=$position")
                EventBus.getDefault().post(RankFilterChangeEvent(mCurrentRankCourseLevel))
            }

            override fun onPageScrollStateChanged(state: Int) {
                rank_tab_category.onPageScrollStateChanged(state)
            }
        }
        mCategoryPageCallback = pageCallback
        rank_viewpager2_category.registerOnPageChangeCallback(pageCallback)


        val indicatorNavigator = CommonNavigator(this)
        rank_tab_category.setBackgroundResource(R.drawable.bg_rank_courselevel_round_indicator)
        val adapter = RankCourseLevelNavigatorAdapter(mCourseLevelList)
        adapter.onItemClickListener = OnItemClickListener { parent, view, position ->
            Log.d(
                TAG, "rank_viewpager2_category=${rank_viewpager2_category} " +
                        " rank_viewpager2_category.currentItem=${rank_viewpager2_category.currentItem}"
            )
            // Clicking the last tab switches the area type to "CLASS" (saving the previous one)
            // and opens the class picker. Clicking any other tab while in "CLASS" restores the
            // saved area.
            if (position == mCourseLevelList.size - 1) {
                if (mCurrentRankAreaType != "CLASS") {
                    mLastRankAreaType = mCurrentRankAreaType
                    mCurrentRankAreaType = "CLASS"
                }
                showChooseClassDialog(classInfoList)
            } else {
                if (mCurrentRankAreaType == "CLASS")
                {
                    mCurrentRankAreaType = mLastRankAreaType
                    mLastRankAreaType = mCurrentRankAreaType
                }

            }
            // The page callback's onPageSelected then updates the level and posts the event.
            // ViewPager2 fires it only when the position actually changes.
            rank_viewpager2_category.setCurrentItem(position)
        }
        indicatorNavigator.adapter = adapter
        rank_tab_category?.navigator = indicatorNavigator
    }


    private fun initRankTimeIndicator() {
        val indicatorNavigator = CommonNavigator(this)
        indicatorNavigator.adapter = object : CommonNavigatorAdapter() {
            // Returns the size of the time list, or 0 when it is empty.
            override fun getCount(): Int = mRankTimeTypeList.isEmpty().let {
                if (it) 0 else mRankTimeTypeList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = SimpleAlphaTitleView(context)
                titleView.text = RankTypeTime.parseChinese(mRankTimeTypeList[index])
                titleView.textSize = 12f
                titleView.setTextColor(Color.parseColor("#7c58f9"))
                titleView.background = ContextCompat.getDrawable(
                    applicationContext, R.drawable.bg_indicator_rank_time
                )

                // A click acts only when it selects a different time type. It then moves the
                // indicator, stores the new value and posts a filter change with the current
                // course level.
                titleView.setOnClickListener {
                    val currentRankTimeType = mRankTimeTypeList[index]
                    if (mCurrentRankTimeType != currentRankTimeType) {
                        mFragmentContainerHelper.handlePageSelected(index)
                        mCurrentRankTimeType = currentRankTimeType
                        EventBus.getDefault().post(RankFilterChangeEvent(mCurrentRankCourseLevel))
                    }

                }
                return titleView
            }

            // No indicator is drawn under the time titles.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null

            }

        }
        val rank_time_filter_indicator = findViewById<MagicIndicator>(R.id.rank_time_filter_indicator)
        rank_time_filter_indicator.navigator = indicatorNavigator
        val linearLayout = indicatorNavigator.titleContainer
        // The divider is a ColorDrawable with no color, and its width is forced to 15dp, so it
        // leaves an empty gap between the titles.
        linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        linearLayout.dividerDrawable = object : ColorDrawable() {
            override fun getIntrinsicWidth(): Int {
                return UIUtil.dip2px(this@RankActivity, 15.0)
            }
        }
        // Attaching is what lets handlePageSelected in the click listener change the indicator's
        // selected title.
        mFragmentContainerHelper.attachMagicIndicator(rank_time_filter_indicator)
    }


    private fun initMeRankView() {
        val view = findViewById<ShapeableImageView>(R.id.iv_avatar_me)
        // With no current child, an empty URL is passed.
        view.loadHeadImgByChild(
            UserManager.currentChild?.avatarUrl ?: "",
            Gender.parse(UserManager.currentChild?.gender.toString()),
            ContextCompat.getColor(this, R.color.color_rank_border_color),
            0
        )
    }

    /**
     * Keeps the latest info and fills the "me" row. A null value shows the not-ranked text and the
     * child's Chinese name, and still formats the data field with null.
     */
    override fun updateMeRankInfo(rankInfo: RankInfo?) {
        meRankInfo = rankInfo
        if (rankInfo != null) {
            findViewById<BoldTextView>(R.id.tv_no_me).text =
                rankInfo.rankingText
            // Falls back to the current child's Chinese name when the ranking has no real name.
            findViewById<BoldTextView>(R.id.tv_name_me).text =
                rankInfo.realName ?: UserManager.currentChild?.chineseName
            val me_data = findViewById<BoldTextView>(R.id.tv_data_me)
            me_data.parseDataFormatByRankCategory(this, rankInfo, mCurrentRankCategory)
        } else {
            findViewById<BoldTextView>(R.id.tv_no_me).text = "未上榜"
            findViewById<BoldTextView>(R.id.tv_name_me).text =
                UserManager.currentChild?.chineseName
            val me_data = findViewById<BoldTextView>(R.id.tv_data_me)
            me_data.parseDataFormatByRankCategory(this, null, mCurrentRankCategory)
        }
    }

    override fun updateTop3RankInfo(rankInfoList: List<RankInfo>?) {
        rankTop3Adapter.notifyDataSetChanged(rankInfoList)
    }

    /**
     * This getter and the others below return the live fields, so each reflects the latest filter
     * change at the moment it is called.
     */
    override fun getRankCategory() = mCurrentRankCategory

    override fun getRankCourseLevel(position: Int): CourseLevelByRank? {
        // Returns null when the position is outside the level list.
        return mCourseLevelList.getOrNull(position)
    }

    override fun getRankTimeType() = mCurrentRankTimeType

    override fun getRankAreaType() = mCurrentRankAreaType

    override fun getClassInfo(): UniversityClassBean? {
        return mCurrentClassInfo
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing after the superclass has written to the bundle leaves nothing in the saved
        // state, so a recreated activity starts from an empty bundle.
        outState.clear()
    }

    private fun requestCourseLevel() {
        // Reset before each attempt, so that a successful retry lets the class-list reply reveal
        // the content again.
        mCourseLevelFailed = false
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so
        // callbacks do not touch views after that.
        UniversityModel.getRankCourseLevels().compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<List<CourseLevelByRank>>() {
                override fun onSuccess(t: List<CourseLevelByRank>?) {
                    // A null list on success still builds the pager, with only the local class
                    // page.
                    initRankCourseLevelFilter(t)
                }

                // A failure switches the empty view to its error state, which offers a retry.
                override fun onFail(e: Throwable) {
                    mCourseLevelFailed = true
                    findViewById<EmptyView>(R.id.rank_emptyView).showError()
                }

            })

    }

    private fun requestClassInfo() {
        UniversityModel.getClassList().compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<List<UniversityClassBean>>() {

                override fun onSuccess(t: List<UniversityClassBean>?) {
                    // The screen content is shown once classes arrive, unless the course level
                    // request has failed.
                    if (!mCourseLevelFailed) {
                        findViewById<EmptyView>(R.id.rank_emptyView).showContent()
                    }
                    // Kept for the class picker dialog.
                    classInfoList = t
                    //获取缓存的班级信息
                    val lastChooseClassCourseId = getLastChooseClassInfo()
                    // A stored id is used only when it is positive. If no class has that courseId,
                    // for example a saved 42 missing from the list, the first class is used and
                    // the stored id is left as it was.
                    if (lastChooseClassCourseId != null && lastChooseClassCourseId > 0) {
                        mCurrentClassInfo =
                            classInfoList?.firstOrNull { classInfo -> classInfo.courseId == lastChooseClassCourseId }
                        if (mCurrentClassInfo == null)
                            mCurrentClassInfo = classInfoList?.getOrNull(0)
                    }
                    // When nothing valid was stored, the first class is chosen and persisted. With
                    // an empty or null list, the current class stays null and nothing is saved.
                    if (mCurrentClassInfo == null) {
                        mCurrentClassInfo = classInfoList?.getOrNull(0)
                        saveLastChooseClassInfo()
                    }
                    initRankAreaFilter()
                    updateRankArea()
                }

                override fun onFail(e: Throwable) {
                    findViewById<EmptyView>(R.id.rank_emptyView).showError()
                }

            })

    }

    /**
     * Resets the current area to "COUNTRY" and wires the container click to open the area dialog.
     */
    private fun initRankAreaFilter() {
        mRankAreaTypeList.add("COUNTRY")
        mRankAreaTypeList.add("INST")
        mCurrentRankAreaType = mRankAreaTypeList[0]
        switchRankAreaFilterVisible(true)
        findViewById<LinearLayout>(R.id.ll_rank_area_container).setOnClickListener {
            showRankAreaDialog()
        }
    }

    /**
     * Persists only the courseId under a shared key, and does nothing when no class is selected.
     * getLastChooseClassInfo reads it back on the next class-list reply.
     */
    fun saveLastChooseClassInfo() {
        mCurrentClassInfo?.let {
            KvUtil.encode(Constant.LAST_STUDENT_COURSE_ID, it.courseId)
        }
    }

    private fun getLastChooseClassInfo(): Int? {
        // The caller treats null or non-positive results as no saved class.
        return KvUtil.decodeInt(key = Constant.LAST_STUDENT_COURSE_ID)
    }

    companion object {

        /**
         * Use this to open the screen. Without a category, onCreate finishes the activity at once.
         */
        fun start(context: Context, rankCategory: String) {
            val intent = Intent(context, RankActivity::class.java)
            intent.putExtra("rank_category", rankCategory)
            context.startActivity(intent)
        }
    }


    private fun switchRankAreaFilterVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.ll_rank_area_container).visibility =
            if (visible) View.VISIBLE else View.GONE

    }

    private fun showChooseClassDialog(classInfoList: List<UniversityClassBean>?) {
        // The picker opens only when there are at least two classes. With zero or one there is
        // nothing to choose.
        classInfoList ?: return
        if (classInfoList.isEmpty()) return
        if (classInfoList.size < 2) return

        val dialog =
            ChooseClassDialog.newInstance(getClassInfo()?.toInstClass(),
                ArrayList(classInfoList.map { it.toInstClass() }),
                false).apply {
                setOnChooseClassListener(object : ChooseClassDialog.OnChooseClassListener {
                    override fun onChooseClass(instClass: InstClass) {
                        // The chosen InstClass is matched by studentCourseId against each class's
                        // courseId. If nothing matches, the choice is ignored.
                        val selectedClass =
                            classInfoList.firstOrNull { classInfo -> classInfo.courseId == instClass.studentCourseId }
                                ?: return
                        // Only a different class is stored, persisted and announced.
                        if (mCurrentClassInfo != selectedClass) {
                            mCurrentClassInfo = selectedClass
                            saveLastChooseClassInfo()
                            EventBus.getDefault()
                                .post(EventBus.getDefault().post(RankFilterChangeEvent(mCurrentRankCourseLevel)))
                        }
                    }
                })
            }

        dialog.show(supportFragmentManager, "ChooseClassDialog")
    }


    private fun showRankAreaDialog() {
        // The cast works because mutableListOf creates an ArrayList on the JVM.
        val dialog = ChooseRankAreaDialog.newInstance(mCurrentRankAreaType, mRankAreaTypeList as ArrayList<String>)
            .apply {
                mOnChooseRankAreaListener = (object :
                    ChooseRankAreaDialog.OnChooseRankAreaListener {
                    override fun onChooseRankArea(selectRankArea: String) {
                        // Only an actual change updates the area, notifies subscribers and
                        // refreshes the area label.
                        if (mCurrentRankAreaType != selectRankArea) {
                            mCurrentRankAreaType = selectRankArea
                            EventBus.getDefault()
                                .post(EventBus.getDefault().post(RankFilterChangeEvent(mCurrentRankCourseLevel)))
                            updateRankArea()
                        }
                    }
                })
            }
        dialog.show(supportFragmentManager, "ChooseRankAreaDialog")
    }

    /**
     * Shows the Chinese label for the current area type in the filter button.
     */
    private fun updateRankArea() {
        findViewById<BoldTextView>(R.id.rank_area_filter).text =
            RankTypeArea.parseChinese(mCurrentRankAreaType)

    }
}
