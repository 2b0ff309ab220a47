/*
 * Shows extension modules as a refreshable list and opens the matching screen for each tap. When
 * the view is created, the fragment registers for child-switch events, sets up the recycler and
 * asks it for the first page. Pull-to-refresh and a child switch ask for the first page again.
 * Data enters only through getExtensionModules, which runs from the recycler's load-more listener.
 * It fetches the modules, tags each with a layout code and title icon, appends a menu entry, then
 * chains a banner request and appends a banner entry before handing the list to the adapter. Both
 * click listeners route on those layout codes and on the modules' content types.
 */
package com.telrilio.parent.module.extension

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.base.BaseFragment
import com.telrilio.commonlib.constant.ChangeChildEvent
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.parent.R
import com.telrilio.parent.flutter.FlutterManager
import com.telrilio.parent.module.extension.adapter.ExtensionAdapter
import com.telrilio.parent.module.extension.bean.ExtensionBanner
import com.telrilio.parent.module.extension.bean.ExtensionMenuBean
import com.telrilio.parent.module.extension.bean.ExtensionModuleBean
import com.telrilio.parent.module.extension.model.ExtensionModel
import com.telrilio.parent.utils.init
import com.melmemex.http.APiException
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.addStatusBarView
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.SwipeLayout
import com.melmemex.widget.recycler.LoadMoreRecycler
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ExtensionFragment: BaseFragment(){

    /**
     * One adapter instance is shared by the recycler setup, both click listeners and the request
     * result, so every read and write targets the list the recycler shows.
     */
    private val mExtensionAdapter: ExtensionAdapter by lazy { ExtensionAdapter() }

    override fun getLayoutId(): Int = R.layout.fragment_extension

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration is undone in onDestroyView, so a child-switch event cannot reach this
        // fragment once its view is gone, where requireView would throw.
        EventBus.getDefault().register(this)
        addStatusBarView(requireView().findViewById<LinearLayout>(R.id.root_extension))
        initRecyclerView()
        requireView().findViewById<SwipeLayout>(R.id.swipeLayout).setOnRefreshListener {
            requireView().findViewById<LoadMoreRecycler>(R.id.rv_extension).getFirstPage(false)
        }
        requireView().findViewById<LoadMoreRecycler>(R.id.rv_extension).getFirstPage()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    fun initRecyclerView() {
        // The init helper attaches the layout manager and adapter and returns the recycler, which
        // receives the spacing decoration.
        val recyclerView = requireView().findViewById<LoadMoreRecycler>(R.id.rv_extension).init(LinearLayoutManager(requireContext()),mExtensionAdapter)
        recyclerView.addItemDecoration(BaseItemDecoration.Builder().apply {
            // Items are 16dp apart, with 6dp at the list edges.
            space = ConvertUtils.dp2px(16f)
            edgeSpace = ConvertUtils.dp2px(6f) //全局边距
        }.build())
        // This listener is the only caller of getExtensionModules, so each page request from the
        // recycler starts a full reload of modules and banners.
        requireView().findViewById<LoadMoreRecycler>(R.id.rv_extension).setLoadMoreListener { getExtensionModules() }
        // The footer is inflated with attachToRoot false, so the recycler only supplies layout
        // params and the adapter decides where the view goes.
        mExtensionAdapter.setFootView(
            LayoutInflater.from(requireContext()).inflate(
                R.layout.study_view_study_main_footer, requireView().findViewById<LoadMoreRecycler>(R.id.rv_extension), false)
        )
        // groupPosition selects the module and childPosition the entry inside it. The
        // extensionType values come from getExtensionModules: 1 is banners, 2 to 4 are the menu, 5
        // and 6 are video modules and 7 is picture books. If there is no module at that position,
        // the handler returns false.
        mExtensionAdapter.setOnInnerChildClickListener { adapterView, view, groupPosition, childPosition ->
            val extensionItem = mExtensionAdapter.getItem(groupPosition) ?: return@setOnInnerChildClickListener false
            when(extensionItem.extensionType) {
                1 -> { // 轮播图
                    // A null banner list or a null entry ends the handler with false.
                    val extensionBanner = extensionItem.bannerList?.get(childPosition) ?: return@setOnInnerChildClickListener false
                    // A banner type that matches none of the three constants opens nothing, but
                    // the click still counts as handled.
                    when(extensionBanner.type) {
                        ExtensionBannerNavigatorType.GROWTH_CIRCLE -> {
                            FlutterManager.startFlutterActivity(requireContext(), "/growthCircle/home")
                        }
                        ExtensionBannerNavigatorType.TEACHING_IDEA -> {
                            ExtensionTeachIdeaActivity.start(requireContext())
                        }
                        ExtensionBannerNavigatorType.WEBSITE -> {
                            WebViewActivity.start(requireContext(), extensionBanner.jumpUrl)     // 跳转到通用web容器
                        }
                    }
                    true
                }
                // The three menu codes differ only in how many modules built the menu, so they
                // share one route keyed on each entry's contentType.
                2, 3, 4 -> { // 菜单
                    val extensionMenu = extensionItem.menuList?.get(childPosition) ?: return@setOnInnerChildClickListener false
                    when(extensionMenu.contentType) {
                        ExtensionContentType.BOOK -> { // 绘本
                            PicbookCategoryActivity.start(requireContext(), extensionMenu.moduleParam)
                        }
                        ExtensionContentType.VIDEO -> { // 视频
                            VideoSeriesActivity.start(requireContext(), extensionMenu.moduleParam)
                        }
                    }
                    true
                }
                5, 6 -> { // 视频
                    // With getOrNull, a position past the list's end gives null and shows the
                    // no-data toast instead of opening episodes.
                    val video = extensionItem.videoList?.getOrNull(childPosition)
                    video?.let {
                        VideoEpisodeActivity.start(requireContext(), it.seriesId, null, null, extensionItem.moduleParam)
                    }?: ToastUtil.toast(requireContext(), "暂无数据")
                    true
                }
                7 -> { // 绘本
                    val picbook = extensionItem.bookList?.get(childPosition)
                    LogUtil.i("${this::class.java.simpleName}, picbook=$picbook")
                    picbook?.let {
                        PicbookDetailActivity.start(requireContext(), it)
                    } ?: ToastUtil.toast(requireContext(), "绘本数据获取失败")
                    true
                }
                else -> true
            }
                                   }
        // Here position indexes the module directly. The album image opens the module's first
        // video, and "more" picks the series or category screen from the module's own contentType.
        mExtensionAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            val extensionItem = mExtensionAdapter.getItem(position) ?: return@setOnItemChildClickListener false
            when(view.id) {
                R.id.iv_video_banner_album -> {
                    val video = extensionItem.videoList?.getOrNull(0)
                    video?.let {
                        VideoEpisodeActivity.start(requireContext(), it.seriesId, null, null, extensionItem.moduleParam)
                    }?: ToastUtil.toast(requireContext(), "暂无数据")
                }
                R.id.tv_more -> { // 查看更多，跳转程序写死
                    when(extensionItem.contentType) {
                        ExtensionContentType.VIDEO -> {  // 视频
                            VideoSeriesActivity.start(requireContext(), extensionItem.moduleParam)
                        }
                        ExtensionContentType.BOOK -> { // 绘本
                            PicbookCategoryActivity.start(requireContext(), extensionItem.moduleParam)
                        }
                    }
                }
            }
            // The click is reported as handled even when the view id matches neither branch.
            return@setOnItemChildClickListener true
        }
    }

    /**
     * 接收孩子切换事件
     */
    @Subscribe
    fun onReceiveEvent(changeChildEvent: ChangeChildEvent) {
        // A child switch reloads from the first page, the same request pull-to-refresh makes.
        requireView().findViewById<LoadMoreRecycler>(R.id.rv_extension).getFirstPage(false)
    }

    /**
     * 获取拓展模块
     */
    private fun getExtensionModules() {
        // A new list is built on each call. It collects the modules, then the menu entry, then the
        // banner entry, and only after that is it given to the adapter.
        val extensionData = arrayListOf<ExtensionModuleBean>()
        ExtensionModel.getExtensionModules()
            .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .flatMap { httpResult ->
                if(httpResult.isSuccess){
                    val extensionModules = httpResult.result
                    extensionData.addAll(extensionModules)
                    // At this point the list holds only the modules just added. A video module
                    // whose style is neither MAIN nor FLEX, or a module of any other content type,
                    // keeps the extensionType and icon it arrived with.
                    extensionData.forEach {
                        when(it.contentType) {
                            ExtensionContentType.VIDEO -> {
                                when(it.styleType) {
                                    ExtensionStyleType.MAIN -> {
                                        it.extensionType = 5
                                        it.iconResId = R.drawable.ic_childsong_title_icon
                                    }
                                    ExtensionStyleType.FLEX -> {
                                        it.extensionType = 6
                                        it.iconResId = R.drawable.ic_cartoon_title_icon
                                    }
                                }
                            }
                            ExtensionContentType.BOOK -> {
                                it.extensionType = 7
                                it.iconResId = R.drawable.ic_picbook_title_icon
                            }
                        }
                    }
                    // 菜单样式按模块数量区分
                    if(extensionData.size <= 3) {
                        extensionData.add(ExtensionModuleBean(extensionType = 2, menuList = extensionData.map { extension -> ExtensionMenuBean(extension.moduleId, extension.name, extension.iconUrl, extension.iconResId, extension.contentType) }))
                    } else if(extensionData.size == 4) {
                        extensionData.add(ExtensionModuleBean(extensionType = 3, menuList = extensionData.map { extension -> ExtensionMenuBean(extension.moduleId, extension.name, extension.iconUrl, extension.iconResId, extension.contentType) }))
                    } else {
                        extensionData.add(ExtensionModuleBean(extensionType = 4, menuList = extensionData.map { extension -> ExtensionMenuBean(extension.moduleId, extension.name, extension.iconUrl, extension.iconResId, extension.contentType) }))
                    }
                    // The banner list this request emits becomes the stream's value and reaches
                    // onSuccess.
                    ExtensionModel.getExtensionBanners()
                } else {
                    Observable.error(APiException(httpResult.code, httpResult.message))
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiSubscriber<List<ExtensionBanner>>(){
                override fun onSuccess(httpResult: List<ExtensionBanner>) {
                    // The banner entry is appended after the menu entry, and the complete list is
                    // then passed to the adapter and redrawn.
                    extensionData.add(ExtensionModuleBean(extensionType = 1, bannerList = httpResult as MutableList<ExtensionBanner>))
                    mExtensionAdapter.setData(extensionData)
                    mExtensionAdapter.notifyDataChanged()
                }

                override fun onFail(throwable: Throwable) {
                    // A failure from either the module request or the banner request ends up here.
                    requireView().findViewById<LoadMoreRecycler>(R.id.rv_extension).handleError()
                }

                override fun onLoadFinish() {
                    // One call loads every module and banner, so the adapter is told there is
                    // nothing further to page in, and the refresh indicator is cleared.
                    mExtensionAdapter.NoMoreLoad()
                    requireView().findViewById<SwipeLayout>(R.id.swipeLayout).isRefreshing = false
                }
            })
    }
}
