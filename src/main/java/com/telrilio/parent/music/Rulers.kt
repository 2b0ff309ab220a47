package com.telrilio.parent.music

import kotlin.random.Random

/**
 * The play rules: list loop, single loop and random.
 */
object Rulers {
    @JvmField
    val RULER_LIST_LOOP: Rule = ListLoopRuler()

    @JvmField
    val RULER_SINGLE_LOOP: Rule = SingleLoopRuler()

    @JvmField
    val RULER_RANDOM: Rule = RandomRuler()

    /** Steps through the list and wraps at both ends; a song not in the list gives the first. */
    class ListLoopRuler : Rule {
        override fun next(song: Song?, songList: List<Song>?, isUserAction: Boolean) = step(song, songList, 1)

        override fun previous(song: Song?, songList: List<Song>?, isUserAction: Boolean) = step(song, songList, -1)

        private fun step(song: Song?, songList: List<Song>?, delta: Int): Song? {
            if (songList.isNullOrEmpty()) return null
            val index = songList.indexOf(song)
            if (index < 0) return songList[0]
            return songList[(index + delta + songList.size) % songList.size]
        }
    }

    /** Repeats the song when it ends; the user's next and previous still move through the list. */
    class SingleLoopRuler : Rule {
        override fun next(song: Song?, songList: List<Song>?, isUserAction: Boolean): Song? =
            if (isUserAction || song == null) RULER_LIST_LOOP.next(song, songList, true) else song

        override fun previous(song: Song?, songList: List<Song>?, isUserAction: Boolean): Song? =
            if (isUserAction || song == null) RULER_LIST_LOOP.previous(song, songList, true) else song
    }

    /** Any other song of the list, chosen at random. */
    class RandomRuler : Rule {
        override fun next(song: Song?, songList: List<Song>?, isUserAction: Boolean): Song? {
            if (songList.isNullOrEmpty()) return null
            val others = songList.filter { it != song }
            return if (others.isEmpty()) songList[0] else others[Random.nextInt(others.size)]
        }

        override fun previous(song: Song?, songList: List<Song>?, isUserAction: Boolean) = next(song, songList, isUserAction)
    }
}
