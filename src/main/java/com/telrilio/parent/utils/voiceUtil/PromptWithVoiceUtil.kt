/*
 * Shows an optional non-cancelable alert dialog with the prompt text and, independently, plays an
 * optional warning audio clip, reporting each stage to an OnPromptListener. Builder collects the
 * values, and build() hands them to the private constructor. show() first builds the dialog when
 * the prompt is non-empty, then starts the audio when voiceAssertName is non-empty. Every button
 * resets the SimplePlayer before calling the listener. Without positiveText, the end of the audio
 * dismisses the dialog and calls onEnd. With positiveText, the dialog stays open until the user
 * taps a button.
 */
package com.telrilio.parent.utils.voiceUtil

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.telrilio.commonlib.player.Media
import com.telrilio.commonlib.player.PlayCallBackAdapter
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.commonlib.player.utils.playWarningAudio
import com.telrilio.parent.R
import com.telrilio.parent.utils.OnPromptListener

class PromptWithVoiceUtil private constructor(context: Context,
                                              prompt: String,
                                              voiceAssertName: String?,
                                              positiveText: String?,
                                              promptListener: OnPromptListener?) {

    private val context = context
    private val prompt = prompt
    private val voiceAssertName = voiceAssertName
    private val positiveText = positiveText
    private val promptListener = promptListener

    private constructor(builder: Builder) : this(builder.context,
            builder.prompt,
            builder.voiceAssertName,
            builder.positiveText,
            builder.promptListener)

    /**
     * dialog stays null when prompt is empty, so audio can still play with no dialog, and the
     * dismiss in onComplete then does nothing.
     */
    fun show() {
        var dialog: AlertDialog? = null
        if (prompt.isNotEmpty()) {
            if(positiveText.isNullOrEmpty()) {
                // Single-button form: the fixed label resets playback and ends the prompt; this
                // dialog is also closed by audio completion further down.
                dialog = AlertDialog
                        .Builder(context, R.style.BDAlertDialog)
                        .setMessage(prompt)
                        .setCancelable(false)
                        .setMessage(prompt)
                        .setPositiveButton("知道了") { _, _ ->
                            // 停止播放
                            SimplePlayer.getInstance(context).reset()
                            promptListener?.onEnd()
                        }
                        .show()
            }else {
                // Two-button form: the negative button takes the fixed label and calls onEnd,
                // while the positive button shows positiveText and calls onCliclAction instead.
                dialog = AlertDialog
                        .Builder(context, R.style.BDAlertDialog)
                        .setMessage(prompt)
                        .setCancelable(false)
                        .setMessage(prompt)
                        .setNegativeButton("知道了") { _, _ ->
                            // 停止播放
                            SimplePlayer.getInstance(context).reset()
                            promptListener?.onEnd()
                        }
                        .setPositiveButton(positiveText){ _, _ ->
                            // 停止播放
                            SimplePlayer.getInstance(context).reset()
                            promptListener?.onCliclAction()
                        }
                        .show()
            }

            // onPre fires only when a dialog was built, and only after it is already on screen.
            promptListener?.onPre()
        }


        if(!voiceAssertName.isNullOrEmpty()){
            // 播放音频
            playWarningAudio(voiceAssertName, object: PlayCallBackAdapter(){
                override fun onPlayStart(position: Int, media: Media) {
                    promptListener?.onBegin()
                }

                override fun onComplete() {
                    // Only the single-button form closes itself when the audio ends; with a
                    // positive button the user's choice decides the outcome.
                    if(positiveText.isNullOrEmpty()) {
                        dialog?.dismiss()
                        promptListener?.onEnd()
                    }
                }
            })
        }
    }

    /**
     * Fields are publicly readable but, except context, change only through the fluent setters,
     * each of which returns the same Builder for chaining.
     */
    class Builder(context: Context) {

        var context = context
        /**
         * An empty default means show() skips the dialog unless prompt() was called.
         */
        var prompt = ""
            private set
        var voiceAssertName: String? = null
            private set
        var positiveText: String? = null
            private set
        var promptListener: OnPromptListener? = null
            private set

        fun prompt(prompt: String): Builder {
            return this.also { this.prompt = prompt }
        }

        fun voiceAssertName(voiceAssertName: String): Builder {
            return this.also { this.voiceAssertName = voiceAssertName }
        }

        fun positiveText(positiveText: String): Builder {
            return this.also { this.positiveText = positiveText }
        }

        fun voicePlayListener(voicePlayListener: OnPromptListener): Builder {
            return this.also { this.promptListener = voicePlayListener }
        }

        fun build() = PromptWithVoiceUtil(this)
    }

}
