/*
 * Wraps a MyWorkType as a selectable option whose display name is the type's valueStr, and logs
 * each one it builds at debug level.
 */
package com.telrilio.parent.module.study.choosecourse

import android.util.Log
import com.telrilio.parent.module.user.mywork.MyWorkType

class MyWorkTypeOption : BaseSelectOption {
    val workType: MyWorkType

    constructor(workType: MyWorkType) : super() {
        this.workType = workType
        Log.d("WQF", "BaseSelectOption init " + "MyWorkTypeOption" + " option=" + workType.valueStr)
    }

    override val optionName: String
        get() = workType.valueStr
}
