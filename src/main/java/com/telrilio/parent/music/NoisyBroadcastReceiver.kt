package com.telrilio.parent.music

/** The listening module's receiver serves the old player too. */
typealias NoisyBroadcastReceiver = com.telrilio.parent.study.listening.music.audionoisy.NoisyBroadcastReceiver
