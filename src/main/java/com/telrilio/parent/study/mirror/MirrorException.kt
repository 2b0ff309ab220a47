package com.telrilio.parent.study.mirror

/**
 * A casting error reported by the casting SDK, with its error code.
 */
class MirrorException(what: Int, message: String) : Exception("what:$what,$message")
