package com.melmemex.utils

object StringUtils {
    private val PUNCTUATION = mapOf(
        '，' to ",", '。' to ".", '！' to "!", '？' to "?", '：' to ":", '；' to ";", '、' to ",",
        '“' to "\"", '”' to "\"", '‘' to "'", '’' to "'", '（' to "(", '）' to ")",
        '【' to "[", '】' to "]", '《' to "<", '》' to ">", '—' to "-", '…' to "..."
    )

    /** Full-width punctuation to its ASCII form, e.g. "Hi，Tom！" to "Hi,Tom!"; null gives "". */
    fun replaceChinesePunctuationToEnglish(text: String?): String =
        text?.map { PUNCTUATION[it] ?: it.toString() }?.joinToString("") ?: ""
}
