/*
 * Runs the exercise homework end to end. The child's voice is set for the microphone, the other
 * items are finished through the backend, and the task is opened from the schedule. A polling loop
 * driven by StudyHome.play looks at the first question fragment on every pass, answers it on one
 * pass in 25, and stops once the app starts its next activity. Robolectric can't run the game
 * page's script, so its JavaScript interface is taken from the web view and called directly. The
 * test then checks the order of question types, the progress bar, the backend's upload log and the
 * item's completed flag.
 */
package com.telrilio.parent.study

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.liulishuo.okdownload.OkDownloadProvider
import com.telrilio.parent.AppDriver
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.module.exercise.BaseQuestionFragment
import com.telrilio.parent.module.exercise.ChoiceAudioFragment
import com.telrilio.parent.module.exercise.ChoicePictureFragment
import com.telrilio.parent.module.exercise.ExerciseActivity
import com.telrilio.parent.module.exercise.GopherGameFragment
import com.telrilio.parent.module.exercise.JudgeQuestionFragment
import com.telrilio.parent.module.exercise.VoiceQuestionFragment
import com.telrilio.parent.study.common.TaskFinishActivity
import com.telrilio.parent.widget.RecordRippleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ExerciseJobTest {
    /** The game page's calls into the app (its script runs in the web view, which Robolectric doesn't run). */
    private fun page(v: View): GopherGameFragment.JsInterface {
        // Depth-first search for the first WebView under v; it returns null when there is none,
        // and the !! below then throws.
        fun web(v: View): android.webkit.WebView? = v as? android.webkit.WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        // The shadow keeps the object the fragment registered under this name, so the cast gives
        // the same object the page script would call.
        return shadowOf(web(v)!!).getJavascriptInterface("ishowParent") as GopherGameFragment.JsInterface
    }

    /** The exercise downloads its questions; the child answers each type in turn (tapping, speaking, the game page's result); the answers and the recording are uploaded and the finish page opens. */
    @Test
    fun questionsAreAnsweredInTurn() {
        // Set before any recorder exists, so each AudioRecord made later reads 2400 ms of tone,
        // then silence.
        StudyHome.speak(2400)
        Robolectric.setupContentProvider(OkDownloadProvider::class.java) // as the system does at the app's start
        val main = AppDriver.logIn() as FragmentActivity
        // Items 911 to 914 are reported done, which leaves 915, the exercise, as the item checked
        // at the end.
        StudyHome.finishEarlier(911, 912, 913, 914)
        val home = StudyHome.open(main)
        val a = StudyHome.tapTask(home, "Unit 1 练习") as FragmentActivity
        assertTrue(a is ExerciseActivity)
        val seen = linkedSetOf<String>()
        var tick = 0
        var tap = 0
        // tap keeps rising across calls, so repeated answers pick different children: with 4
        // images the taps go to children 0, 1, 2, 3, 0.
        fun tapChild(g: ViewGroup) { if (g.childCount > 0) g.getChildAt(tap++ % g.childCount).performClick() }
        var next: android.content.Intent? = null
        var played = false
        StudyHome.play(180_000) {
            val f = a.supportFragmentManager.fragments.filterIsInstance<BaseQuestionFragment>().firstOrNull()
            val v = f?.view
            if (f != null) seen += f.javaClass.simpleName
            // Acting on only every 25th pass lets the previous tap's animation and loading run
            // before the next tap.
            if (v != null && ++tick % 25 == 0) when (f) {
                is ChoicePictureFragment -> tapChild(v.findViewById(R.id.imageGroup))
                // one tap, then the answer's animation plays to its end before the answer is taken
                is JudgeQuestionFragment -> v.findViewById<LottieAnimationView>(com.english.speakstreet.R.id.anim_option_true).let { if (it.isClickable && !it.isAnimating) it.performClick() }
                is VoiceQuestionFragment -> if (!v.findViewById<RecordRippleView>(R.id.voice_recorder).isRecording()) v.findViewById<View>(R.id.iv_player).performClick()
                is ChoiceAudioFragment -> tapChild(v.findViewById(R.id.layout_choice))
                is GopherGameFragment -> if (!played) { played = true; page(v).onLayaLoaded(true); page(v).onGameResult(true, true) }
            }
            // nextStartedActivity pops the intent, so it is kept in next for the assertion after
            // the loop.
            next = shadowOf(AppDriver.app).nextStartedActivity
            next != null
        }
        // seen is a linked set, so a fragment met on many passes is added once, and the list keeps
        // the order of first appearance.
        assertEquals(listOf("ChoicePictureFragment", "JudgeQuestionFragment", "VoiceQuestionFragment", "ChoiceAudioFragment", "GopherGameFragment"), seen.toList())
        assertEquals(TaskFinishActivity::class.java.name, next!!.component!!.className)
        assertEquals(5, a.findViewById<ProgressBar>(R.id.pb_question).progress)
        assertEquals(5, a.findViewById<ProgressBar>(R.id.pb_question).max)
        val log = AppDriver.backend.log()
        assertTrue(log.any { it.startsWith("POST / (upload inst_student_topic/") }) // the recording
        assertTrue(log.contains("POST /student-api/homework/topic/upload -> 200"))
        assertTrue(StudyHome.item(915).getBoolean("completedFlag"))
    }
}
