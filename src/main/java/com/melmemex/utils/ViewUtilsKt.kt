package com.melmemex.utils

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.Log
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.melmemex.statusbar.StatusBarCompat

/**
 * View扩展
 */


@SuppressLint("ResourceType")
fun View.switchVisible(isShow: Boolean) {
    if (isShow) {
        // Assigns only when the visibility actually changes.
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
    } else {
        if (visibility != View.GONE) {
            visibility = View.GONE
        }
    }
}

@SuppressLint("ResourceType")
fun View.changeVisible(isShow: Boolean) {
    if (isShow) {
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
    } else {
        // INVISIBLE keeps the view's layout space, unlike GONE in switchVisible.
        if (visibility != View.INVISIBLE) {
            visibility = View.INVISIBLE
        }
    }
}


/**
 * 去除首尾空格
 */
fun TextView.trimText(): String {
    return this.text.toString().trim()
}


/**
 * 添加状态栏
 * 在父视图为LinearLayout调用
 */
fun LinearLayout.addStatusBarView(color: Int = 0, isStatusBar: Boolean = true) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        val statusBarView = View(context)
        if (isStatusBar) {
            if (StatusBarCompat.isSupportDarkMode()) {
                statusBarView.setBackgroundColor(color)
            } else {
                statusBarView.setBackgroundColor(Color.BLACK)
            }
        } else {
            statusBarView.setBackgroundColor(color)
        }
        val height: Int = getStatusBarHeight(context)
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
        statusBarView.layoutParams = layoutParams
        // Index 0 puts the bar above all existing children.
        addView(statusBarView, 0)
    }
}


/**
 * 动态修改背景颜色
 * @param color Color.Blue 这种颜色
 */
fun View.changeBackgroundColor(color: Int) {
    var drawable = this.background
    // An existing ColorDrawable is recolored in place instead of being replaced.
    if (drawable != null && drawable is ColorDrawable) {
        (drawable as ColorDrawable).setColor(color)
    } else {
        drawable = ColorDrawable(color)
    }
    ViewCompat.setBackground(this, drawable)
}

/**
 * 动态修改背景颜色 from resource
 */
fun View.changeBackgroundColorRes(colorRes: Int) {
    this.changeBackgroundColor(ContextCompat.getColor(context, colorRes))
}


/**
 * 扩大View的可点击区域
 * 用法：expandTouchArea(200, 200, 200, 200);可以在调用该方法的点击区域的上，右，左，下各扩展200个像素
 *
 * @param top
 * @param bottom
 * @param left
 * @param right
 */
fun View.expandTouchArea(left: Int, top: Int, right: Int, bottom: Int) {
    // Throws if the view has no parent or the parent is not a ViewGroup.
    val parentView = this.parent as ViewGroup
    // A parent holds only one TouchDelegate, so a later call for a sibling replaces this one.
    parentView.post {  //第一次测量不到区域大小，使用post动作队列中添加
        //一个Rect对象是一个矩形所包围的区域
        val rect = Rect()
        //To get the visible part of the view within the coords of its ancestors or root.
        //This is used to get the hit rectangle for touch event
        //获取当前view在其父控件上可点击的区域
        this.getHitRect(rect)
        // Example: hit rect (10,10,50,50) expanded by 20 on each side becomes (-10,-10,70,70).
        rect.top -= top
        rect.bottom += bottom
        rect.left -= left
        rect.right += right
        //TouchDelegate从父控件代理该校view所在接触区域，并分发所有触摸事件
        //Property and value used for setTouchDelegate is a Rect and a view.
        //This will allow to increase the clickable area of a view
        //参数：rect:Rect 设置该view在其父View中接收触摸事件的区域，参数类型在上一行可知是一个矩形，
        //第二个参数delegate:View 该view
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}


/***
 * 防抖点击事件
 */
fun View.antiShakeClick(
    /**
     * delayMillis ：间隔的间隔时间，默认200MS
     * block： 监听回调
     */
        delayMillis: Int = 200,
        block: (View) -> Unit
): View {
    setOnClickListener {
        // The last accepted click time is kept as a tag under the view's id. A missing tag reads
        // as 0, so the first click always passes.
        val lastTime = getTag(id) as? Long ?: 0
        // Dropped clicks do not update the time. Example with 200 ms: after a click accepted at
        // 1000, a click at 1150 is dropped and one at 1201 passes.
        if (System.currentTimeMillis() - lastTime > delayMillis) {
            setTag(id, System.currentTimeMillis())
            block(it)
        } else {
            Log.d("AntiShakeClick", "[${javaClass.simpleName}]防抖，此次点击已过滤，此按钮防抖时间为${delayMillis}ms")
        }
    }
    return this
}

@JvmName("switchVisibleOf")
fun <T : View> switchVisible(view: T, isShow: Boolean) = view.switchVisible(isShow)

@JvmName("changeVisibleOf")
fun <T : View> changeVisible(view: T, isShow: Boolean) = view.changeVisible(isShow)

@JvmName("addStatusBarViewTo")
fun addStatusBarView(view: LinearLayout) = view.addStatusBarView()
