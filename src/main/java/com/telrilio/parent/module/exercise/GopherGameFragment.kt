/*
 * Hosts a gopher game question in an X5 WebView and passes the answers back to the question flow.
 * initLogic configures the WebView, registers JsInterface as "ishowParent" and loads
 * CommonApp.mLayaUrl. The page then calls onLayaLoaded, which runs startPlay with the stored
 * question bundle. startPlay fades the fragment's view in, and when the fade ends it serializes
 * the bundle into a GameSusliksEntity and hands it to the page's openPage. The page reports
 * answers through onGameResult, onLessonSuspendEvent pauses or resumes the game, and onDestroyView
 * tears the WebView down.
 */
package com.telrilio.parent.module.exercise

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.GsonUtils
import com.telrilio.commonlib.base.CommonApp
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.commonlib.util.SystemProfileUtils
import com.telrilio.parent.R
import com.telrilio.parent.module.exercise.bean.GameSusliksEntity
import com.telrilio.parent.module.exercise.bean.TopicQuestionBundle
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.fragment_gopher_game.*

@SuppressLint("SetJavaScriptEnabled")
class GopherGameFragment : BaseQuestionFragment() {

    // Fade-in animator, null until the first startPlay call builds it, then reused by every later
    // call.
    var mAnimatorSet: AnimatorSet? = null


    companion object {

        /**
         * Creates the fragment with the question bundle in its arguments, which the framework
         * keeps when the fragment is recreated.
         */
        fun newInstance(topicQuestionBundle: TopicQuestionBundle): GopherGameFragment {
            return GopherGameFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("entity_bundle", topicQuestionBundle)
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_gopher_game
    }


    // Settings and the client are applied before loadLaya starts loading, so they already cover
    // the first page load.
    override fun initLogic() {
        initWebView()
        loadLaya()
    }


    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        webView?.let {
            it.isHorizontalScrollBarEnabled = false//水平不显示滚动条
            it.isVerticalScrollBarEnabled = false//垂直不显示滚动条
        }
        webView?.let {
            it.x5WebViewExtension?.setScrollBarFadingEnabled(false)
        }

        webView?.let {
            val webSettings = it.settings
            // JavaScript must be on for the evaluateJavascript calls and the JsInterface bridge;
            // with caching off, the page is fetched fresh each time.
            webSettings?.javaScriptEnabled = true //支持js
            webSettings?.javaScriptCanOpenWindowsAutomatically = true
            webSettings?.blockNetworkImage = false
            webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings?.domStorageEnabled = true
            webSettings?.databaseEnabled = true
            webSettings?.setAppCacheEnabled(false)
            webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            webSettings?.loadWithOverviewMode = true
            webSettings?.useWideViewPort = false
            webSettings?.setSupportZoom(false)

            webSettings?.mixedContentMode = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webSettings?.mediaPlaybackRequiresUserGesture = false
            }
        }

        com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled(true)

        webView?.setWebViewClient(object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Below Android M, errors pass through untouched. From M on, every error is
                // logged, and error code -2 also swaps the page for about:blank.
                when (true) {
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) -> {
                        // -2: host lookup failed
                        if (error != null && error.errorCode == -2) {
                            view?.loadUrl("about:blank")
                        }
                        LogUtil.e("onReceivedError " + error?.errorCode + "  " + error?.description)
                    }
                    else -> {}
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                LogUtil.d("onPageStarted url=$url")
            }

            override fun onPageFinished(web: WebView?, url: String?) {
                super.onPageFinished(web, url)
                LogUtil.d("onPageFinished url=$url")
            }
        })
    }

    // Stores the bundle and the last-page flag, then fades the fragment in. The game opens only in
    // onAnimationEnd, so the page gets its data after the view is fully visible.
    fun startPlay(topicQuestionBundle: TopicQuestionBundle, isLastPage: Boolean) {
        this.mPagePacket = topicQuestionBundle
        this.mIsLastPage = isLastPage
        // The animator targets the fragment's view as it was on the first call. Later calls reuse
        // it and first drop the old listener, so each start fires exactly one onAnimationEnd.
        if (null == mAnimatorSet) {
            mAnimatorSet = AnimatorSet()
            mAnimatorSet?.play(ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f))
            mAnimatorSet?.duration = 300
        } else {
            mAnimatorSet?.removeAllListeners()
        }

        mAnimatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Resets any horizontal offset of the root view so the fade starts from its
                // resting position.
                mRootView?.translationX = 0f
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Builds the page payload from the bundle; isFirst tells the page whether this
                // question type is being entered for the first time.
                val gameSusliksEntity = GameSusliksEntity(
                        questionImageUrl = mPagePacket.questionImageUrl,
                        questionAudioUrl = mPagePacket.questionAudioUrl,
                        correctImageUrl = mPagePacket.correctImageUrl,
                        wrongImageUrls = mPagePacket.wrongImageUrlList.map { it },
                        wrongPromptAudioUrl = mPagePacket.wrongPromptAudioUrl,
                        isFirst = isFirstEnter()
                )
                // evaluateJavascript has to run on the UI thread. Example: if type "a" has never
                // been recorded, the JSON carries isFirst true, and saveQuestionIntro records "a"
                // after openPage is sent.
                context.runOnUiThread {
                    val json = GsonUtils.getGson().toJson(gameSusliksEntity)
                    webView?.evaluateJavascript("javascript:openPage(\"hit_gopher\",1,$json)", null)

                    if (isFirstEnter()) {
                        SystemProfileUtils.saveQuestionIntro(mPagePacket.type)
                    }
                    LogUtil.d("openpage json=$json")
                }
            }
        })

        mAnimatorSet?.start()
    }

    // True when the bundle has no type, or when hadListenIntro reports the type as not yet heard;
    // a null or empty type therefore always counts as a first entry.
    internal fun isFirstEnter(): Boolean {
        return (mPagePacket.type.isNullOrEmpty() || !(SystemProfileUtils.hadListenIntro(mPagePacket.type)))
    }

    @SuppressLint("AddJavascriptInterface")
    private fun loadLaya() {
        // The bridge is added before loadUrl so the page can reach "ishowParent" from its very
        // first load.
        webView?.addJavascriptInterface(JsInterface(), "ishowParent")
        webView?.loadUrl(CommonApp.mLayaUrl)
        LogUtil.d("loadUrl")
    }


    // Public way to close the game page; onGameResult runs the same script inside the
    // exitFragmentNow callback.
    fun closePage() {
        webView?.evaluateJavascript("javascript:closePage()", null)
        LogUtil.d("closePage")
    }


    // Maps the suspend flag to the page's pause or resume call. The flag is checked on every
    // event, so a resume is sent even if the game was never paused.
    override fun onLessonSuspendEvent() {
        Log.d(TAG, "onLessonSuspendEvent suspend=$mProcessSuspend  mNextTaskStep=$mNextTaskStep")
        if (mProcessSuspend) {
            webView?.evaluateJavascript("javascript:pauseMole()", null)
        }else{
            webView?.evaluateJavascript("javascript:continueMole()", null)
        }

    }



    // Tears the WebView down before the base class does, clearing its client and detaching it from
    // its parent before destroy.
    override fun onDestroyView() {
        webView?.apply {
            stopLoading()
            clearCache(true)
            clearHistory()
            removeAllViewsInLayout()
            removeAllViews()
            setWebViewClient(null)
            (parent as ViewGroup?)?.removeView(webView)
            destroy()
        }
        super.onDestroyView()
    }


    // Methods called from the page's JavaScript. They do not run on the UI thread, so all view and
    // WebView work is posted through runOnUiThread.
    inner class JsInterface {

        @JavascriptInterface
        fun onLayaLoaded(isSuccess: Boolean) {
            LogUtil.d("onLayaLoaded isSuccess=$isSuccess GopherGameFragment")
            context.runOnUiThread {
                gopher_root?.setBackgroundResource(R.drawable.bg_gopher_game)
                startPlay(mPagePacket, mIsLastPage)
            }
        }

        @JavascriptInterface
        fun onGameResult(isCorrect: Boolean, needClose: Boolean) {
            LogUtil.d("onGameResult isCorrect=$isCorrect needClose=$needClose")
            submitAnswer(isCorrect)
            if (needClose) {
                context.runOnUiThread {
                    exitFragmentNow {
                        webView?.evaluateJavascript("javascript:closePage()", null)
                        LogUtil.d("closePage")
                    }

                }
            }
        }

    }


}
