/*
 * Shows a static study-rules layout inside a toolbar with a centred title; start() opens it from
 * any Context with no extras.
 */
package com.telrilio.parent.module.university

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.parent.R

class UniversityStudyRuleActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UniversityStudyRuleActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.activity_university_study_rule)
        setCenterTitle("学习说明")
    }
}
