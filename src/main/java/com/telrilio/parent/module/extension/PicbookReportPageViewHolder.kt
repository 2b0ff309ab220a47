/*
 * Renders one picture-book report page off-screen into a JPEG keyframe and hands the updated
 * result back through an Observable. getView inflates a template layout and fills its sentence
 * text, either plain or as words coloured by score. It then asks Glide for the cover image. When
 * the load succeeds or fails, View.create measures, lays out and draws the template into a Bitmap,
 * and saveWorkTempBitmap writes it to disk. The file path is stored on picbookReportPageResult
 * itself before that same instance is emitted and the stream completes.
 */
package com.telrilio.parent.module.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrilio.commonlib.util.AppStorageHelper
import com.telrilio.commonlib.widget.font.TinyTextView
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.bean.PicbookReportPageResult
import com.telrilio.parent.utils.printMemory

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import io.reactivex.Observable
import io.reactivex.ObservableSource

class PicbookReportPageViewHolder(
    val context: Context,
    val picbookReportPageResult: PicbookReportPageResult
) {

    /**
     * Shadows the top-level TAG from TAG.kt inside this class, so logs here carry the class name.
     */
    val TAG = "PicbookReportPageViewHolder"

    /**
     * Nothing runs until subscription; each subscription inflates a fresh template and starts a
     * new Glide load, emitting one item when that load either succeeds or fails.
     */
    fun getView(): ObservableSource<PicbookReportPageResult> {
        return Observable.create { emitter ->
            Log.d(
                TAG,
                "开始绘制图片${picbookReportPageResult.bookContentId}"
            )
            // Inflated with a null parent, so the root's XML layout params are not applied; its
            // size comes only from the explicit measure in create.
            val templateView: View = LayoutInflater.from(context)
                .inflate(R.layout.layout_template_picbook_report_page, null)
            // A null or empty wordList shows the raw sentence; a non-empty one shows the
            // score-coloured words in place of the sentence.
            picbookReportPageResult.wordList?.run {
                if (isEmpty()) {
                    templateView.findViewById<TinyTextView>(R.id.tv_sentence_picbook).text =
                        picbookReportPageResult.sentence
                } else {
                    val tvStClickSentence = templateView.findViewById<TinyTextView>(R.id.tv_sentence_picbook)
                    tvStClickSentence.setEvaluationResultText(this)
                }
            } ?: run {
                templateView.findViewById<TinyTextView>(R.id.tv_sentence_picbook).text =
                    picbookReportPageResult.sentence
            }
            // The template is drawn only inside these callbacks, so the saved image reflects
            // whatever cover state Glide's outcome leaves.
            Glide.with(context).asBitmap()
                .load(picbookReportPageResult.imageUrl).into(
                object : CustomTarget<Bitmap?>() {
                    // Emits nothing, so a load cleared before finishing leaves the Observable with
                    // no item and no completion.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    // Falls back to the placeholder cover and still saves the page
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Log.d(TAG, "onLoadFailed templateView=$templateView")
                        templateView.findViewById<AppCompatImageView>(R.id.iv_cover_picbook)
                            .setImageDrawable(
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_placeholder_common
                                )
                            )
                        val file = saveWorkTempBitmap(
                            templateView.create(),
                            AppStorageHelper.getPicbookReportKeyframeDir().absolutePath,
                            "${System.currentTimeMillis()}.jpg"
                        )
                        // Set on the shared result object before onNext so downstream reads the
                        // path from the emitted item.
                        picbookReportPageResult.keyframeFilePath = file.absolutePath
                        emitter.onNext(picbookReportPageResult)
                        emitter.onComplete()
                    }

                    // resource is nullable here; passing null to setImageBitmap leaves the cover
                    // empty.
                    override fun onResourceReady(
                        resource: Bitmap?,
                        transition: Transition<in Bitmap?>?
                    ) {
                        templateView.findViewById<AppCompatImageView>(R.id.iv_cover_picbook)
                            .setImageBitmap(resource)
                        Log.d(
                            TAG,
                            "结束绘制图片${picbookReportPageResult.bookContentId}，开始保存图片"
                        )
                        // File name is the current time in milliseconds, placed under the keyframe
                        // directory, same as the failure branch.
                        val file = saveWorkTempBitmap(
                            templateView.create(),
                            AppStorageHelper.getPicbookReportKeyframeDir().absolutePath,
                            "${System.currentTimeMillis()}.jpg"
                        )
                        Log.d(
                            TAG,
                            "结束保存图片${picbookReportPageResult.bookContentId} file=${file.absolutePath}"
                        )
                        picbookReportPageResult.keyframeFilePath = file.absolutePath
                        emitter.onNext(picbookReportPageResult)
                        emitter.onComplete()
                    }
                }
            )
        }
    }


    /**
     * Each word's colour is set before the separating space is appended, so it applies to the
     * word: 80 or above is GREEN, lower is BLACK. E.g. words "I"(85), "go"(60) give green "I", a
     * space, black "go", with no trailing space.
     */
    private fun TextView.setEvaluationResultText(worList: List<PicbookReportPageResult.WordResult>) {
        val span = SpanUtils.with(this)
        worList.forEachIndexed { index, wordsResult ->
            span.apply {
                append(wordsResult.word)
                val score = wordsResult.score
                setForegroundColor(if (score >= 80) PicbookContentActivity.GREEN else PicbookContentActivity.BLACK)
                if (index < worList.size - 1) {
                    append(" ")
                }
            }
        }
        // Because SpanUtils was built with this TextView, create() also sets the built text on it.
        span.create()
    }

    /**
     * Width is forced to the screen width while height is unconstrained, so the content decides
     * its own height before layout and drawing.
     */
    final fun View.create(): Bitmap {
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        // Measure and layout must come before draw; a freshly inflated view has zero size and
        // would draw nothing.
        measure(
            View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        Log.d(TAG, "templateView height=" + measuredHeight)
        layout(0, 0, measuredWidth, measuredHeight)
        // The bitmap is screen-sized regardless of measuredHeight, so taller content is cut off
        // and shorter content leaves white below.
        val bitmap = Bitmap.createBitmap(
            (screenWidth * 1f).toInt(),
            (screenHeight * 1f).toInt(),
            Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        canvas.scale(1f, 1f)
        // Filled first so transparent parts of the layout come out white.
        canvas.drawColor(Color.WHITE)
        draw(canvas)
        bitmap.printMemory()
        return bitmap
    }

}
