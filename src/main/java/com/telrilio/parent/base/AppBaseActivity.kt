package com.telrilio.parent.base

import com.telrilio.commonlib.base.BaseActivity

/**
 * 基础应用Activity
 */
open class AppBaseActivity : BaseActivity()
