package com.telrilio.parent.music

/**
 * Picks the song to play after or before the given one. isUserAction is false for the automatic
 * advance at the end of a song.
 */
interface Rule {
    fun next(song: Song?, songList: List<Song>?, isUserAction: Boolean): Song?

    fun previous(song: Song?, songList: List<Song>?, isUserAction: Boolean): Song?
}
