package com.telrilio.parent.university

import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.music.PlayManager
import com.telrilio.parent.university.UniversityDriver.open
import com.telrilio.parent.university.UniversityDriver.tapTask
import com.telrilio.parent.university.UniversityDriver.waitTicking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(shadows = [ShadowPlayingAudioTrack::class])
class AudioPracticeJobTest {
    @Test
    fun listening() {
        val main = UniversityDriver.openLessonHome()
        println("A=${android.os.SystemClock.uptimeMillis()}")
        tapTask(main, "EXTENSIVE_PRACTICE")
        println("B=${android.os.SystemClock.uptimeMillis()}")
        val play = open(main)
        println("C=${android.os.SystemClock.uptimeMillis()}")
        val pm = PlayManager.getInstance(play)
        pm.registerCallback(object : com.telrilio.parent.music.interfaces.PlayerCallback {
            override fun onPlayRuleChanged(current: com.telrilio.parent.music.Rule) {}
            override fun onPlayListPrepared(list: List<com.telrilio.parent.music.Song>?) {}
            override fun onPlayStateChanged(state: Int, song: com.telrilio.parent.music.Song?) { println("STATE $state ${song?.songName} t=${android.os.SystemClock.uptimeMillis()} playing=${PlayManager.getInstance(play).isPlaying} pos=${PlayManager.getInstance(play).position} dur=${PlayManager.getInstance(play).duration}") }
            override fun onShutdown() {}
            override fun onCountdown(millisecond: Long) {}
        })
        try { waitTicking { pm.isPlaying } } catch (e: Throwable) { println("NOT PLAYING") }
        println("PLAY: ${play.javaClass.simpleName} " + texts(play) + " song=" + pm.currentSong?.songName + " pos=" + pm.position + " dur=" + pm.duration)
        waitTicking(2000) { pm.position > 1000 }
        println("PLAY2: " + texts(play) + " pos=" + pm.position)
        println("T0=${android.os.SystemClock.uptimeMillis()}")
        UniversityDriver.tap(play, R.id.play_next)
        println("T1=${android.os.SystemClock.uptimeMillis()}")
        waitTicking { pm.isPlaying }
        println("T=${android.os.SystemClock.uptimeMillis()} real=${java.lang.System.currentTimeMillis()}"); println("NEXT: " + pm.currentSong?.songName)
        UniversityDriver.tap(play, R.id.play)
        println("PAUSE: " + pm.isPaused)
    }

    @Test
    fun shadowing() {
        val main = UniversityDriver.openLessonHome()
        tapTask(main, "SHADOWING_EXERCISE")
        val play = open(main)
        val pm = PlayManager.getInstance(play)
        val rec = play.findViewById<com.telrilio.parent.widget.RecordRippleView>(R.id.university_audio_recorder)
        waitTicking { pm.isPlaying && rec.mCanClick }
        println("SH: " + texts(play) + " song=" + pm.currentSong?.songName)
        UniversityDriver.speak(1700)
        UniversityDriver.tap(play, R.id.iv_player)
        waitTicking { rec.isRecording() }
        println("RECORDING at ${android.os.SystemClock.uptimeMillis()}")
        UniversityDriver.run(2500)
        UniversityDriver.tap(play, R.id.iv_player)
        val score = play.findViewById<android.widget.TextView>(R.id.tv_voice_score)
        waitTicking { score.isShown }
        println("SCORE: '" + score.text + "' " + texts(play))
        waitTicking(5000) { false }
    }
}
