/*
 * Unwraps the picbook content list from an HttpResult and returns it only when the call succeeded
 * and the list is non-null and non-empty.
 */
package com.telrilio.parent.module.extension

import com.telrilio.commonlib.bean.PicbookContentBean
import com.melmemex.http.HttpResult

internal object PicbookContentListMapper : (HttpResult<ArrayList<PicbookContentBean>>) -> ArrayList<PicbookContentBean> {

    override fun invoke(it: HttpResult<ArrayList<PicbookContentBean>>): ArrayList<PicbookContentBean> {
        if (it.isSuccess) {
            it.result?.let { list ->
                if (list.isNotEmpty()) return list
            }
        }
        // A failed call, a null result and an empty list all end here with the same exception, so
        // callers cannot tell them apart.
        throw Exception("\u8be5\u7ed8\u672c\u65e0\u5185\u5bb9")
    }

}
