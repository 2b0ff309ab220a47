/*
 * Requests every effect category once on creation and builds one tab titled with the category text
 * and one DiscoveryEffectFragment page per category. TabLayoutMediator links the tabs to the
 * ViewPager2 pages, and the titles list is indexed by the same position as the fragments.
 */
package com.telrilio.parent.module.discovery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.base.BasicFragmentPagerAdapter
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.module.discovery.bean.EffectVideoCategoryBean
import com.telrilio.parent.module.discovery.model.DiscoveryModel
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_discovery_effect.*

class DiscoveryEffectListActvity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, DiscoveryEffectListActvity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.activity_discovery_effect)
        setCenterTitle("级别效果")
        // The request starts right after the layout is set, so the tabs appear only once the reply
        // arrives.
        getEffectListData()
    }


    private fun initTabLayout(datas: List<EffectVideoCategoryBean>) {
        // Clearing first means a second call does not stack its tabs on top of old ones.
        tab_effect.removeAllTabs()
        val titles = mutableListOf<String>()
        val fragments = mutableListOf<Fragment>()
        datas.let {
            it.forEach {
                // A category with no text gets an empty tab title, so titles and fragments stay
                // the same length.
                titles.add(it.text ?: "")
                fragments.add(DiscoveryEffectFragment.newInstance(it))
            }
        }
        viewpager2_effect.adapter = BasicFragmentPagerAdapter(this, fragments)
        TabLayoutMediator(tab_effect, viewpager2_effect) { tab, position ->
            tab.text = titles[position]
        }.attach()
        //ViewPager2 不接受 0 作为预加载页数
        if (datas.isNotEmpty()) {
            // The limit equals the page count, so every category fragment is kept alive; for
            // example, 4 categories give a limit of 4.
            viewpager2_effect.offscreenPageLimit = datas.size
        }
    }

    private fun getEffectListData() {
        DiscoveryModel.getEffectAllList().compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<List<EffectVideoCategoryBean>>() {
                override fun onSuccess(t: List<EffectVideoCategoryBean>?) {
                    // A null reply builds no tabs, and an empty list builds an empty pager.
                    t?.let {
                        initTabLayout(it)
                    }
                }

            })
    }
}
