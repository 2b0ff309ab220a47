/*
 * Base for main-page tab fragments; its empty initLogic means subclasses need not override it.
 */
package com.telrilio.parent.module.common

import com.telrilio.commonlib.base.BaseFragment

/**
 * 首页各页签 Fragment 的基类
 */
abstract class BaseMainFragment : BaseFragment() {
    override fun initLogic() {}
}
