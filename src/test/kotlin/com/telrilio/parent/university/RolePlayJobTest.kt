/*
 * Opens the ROLE_PLAY task, picks the second dialogue and its first role, then plays the second
 * line. It checks SimplePlayer's media and the adapter's current index. The role list must hold
 * Tom and Miss Li but not Amy, so only the picked dialogue's roles are shown.
 */
package com.telrilio.parent.university

import androidx.recyclerview.widget.RecyclerView
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.university.UniversityDriver.open
import com.telrilio.parent.university.UniversityDriver.tapRow
import com.telrilio.parent.university.UniversityDriver.tapTask
import com.telrilio.parent.university.UniversityDriver.waitTicking
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.parent.module.university.roleplay.RolePlayCategory
import com.telrilio.parent.module.university.roleplay.RolePlayMultiAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Role play: the dialogues of the lesson, the two roles of the one picked, then its lines, one played. */
@RunWith(AppTestRunner::class)
@Config(shadows = [ShadowPlayingAudioTrack::class])
class RolePlayJobTest {
    @Test
    fun picksADialogueAndARole() {
        val main = UniversityDriver.openLessonHome()
        tapTask(main, "ROLE_PLAY")
        val play = open(main)
        waitTicking { texts(play).containsAll(listOf("对话1", "对话2")) }
        tapRow(play.findViewById<RecyclerView>(R.id.university_fragment_list_rv), 1)
        waitTicking { texts(play).containsAll(listOf("Tom", "Miss Li")) }
        assertFalse("Amy" in texts(play))
        UniversityDriver.tap(play, R.id.university_tv_role1)
        // The safe calls let the check run before the lines' list is laid out; it passes once the
        // list holds two lines.
        waitTicking { play.findViewById<RecyclerView>(R.id.university_role_playing_rv)?.adapter?.itemCount == 2 }
        val rv = play.findViewById<RecyclerView>(R.id.university_role_playing_rv)
        val adapter = rv.adapter as RolePlayMultiAdapter
        assertEquals(listOf(RolePlayCategory.ROLE_RIGHT, RolePlayCategory.ROLE_LEFT), adapter.data.map { it.itemType })
        tapRow(rv, 1)
        val player = SimplePlayer.getInstance(play)
        waitTicking { player.isPlaying }
        // The media string is also the failure message, so a wrong file shows its name.
        assertTrue(player.currentMedia.toString(), player.currentMedia.toString().contains("res704"))
        // curIndex follows the tapped row, 1, once that line plays.
        assertEquals(1, adapter.curIndex)
    }
}
