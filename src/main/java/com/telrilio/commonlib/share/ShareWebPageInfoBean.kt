package com.telrilio.commonlib.share

import com.telrilio.commonlib.widget.share.bean.IShare
import com.telrilio.library_buildconfigprovider.PickResourceHelper
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * platform is the only mutable field. When not passed, thumbImageResId falls back to
 * PickResourceHelper.getLogo() and shareType to "SPEAKING".
 */
data class ShareWebPageInfoBean(val shareTitle: String,
                                val shareDescribe: String,
                                val shareUrl: String,
                                val thumbImageUrl: String? = null,
                                val thumbImageResId: Int? = PickResourceHelper.getLogo(),
                                var platform: SHARE_MEDIA? = null, override val shareType: String = "SPEAKING") : IShare
