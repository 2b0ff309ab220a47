/*
 * Displays an HTML summary in a WebView. start() is the entry point and passes the markup as an
 * intent extra. The screen opts into the idle check of BaseTaskActivity.
 */
package com.telrilio.parent.module.university

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.telrilio.parent.R
import com.telrilio.parent.module.university.audio.BaseTaskActivity
import kotlinx.android.synthetic.main.university_activity_summary.*

class SummaryActivity : BaseTaskActivity() {

    override fun needCheckIdle(): Boolean {
        return true
    }

    companion object {
        const val SUMMARY_CONTENT_HTML = "summary_content_html"
        fun start(context: Context, richText: String) {
            context.startActivity(Intent(context, SummaryActivity::class.java).apply {
                putExtra(SUMMARY_CONTENT_HTML, richText)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.university_activity_summary)
        setCenterTitle("知识总结")
        // If the extra is missing, the WebView is left empty. Both load calls receive the same
        // markup.
        intent.getStringExtra(SUMMARY_CONTENT_HTML)?.let {
            webView.loadData(it, "text/html", "utf-8")
            webView.loadDataWithBaseURL(null,
                it, "text/html", "UTF-8", null)
        }
    }
}
