/*
 * Two InputFilters that remove disallowed characters from typed or pasted text: one keeps Han
 * characters, the other ASCII letters and spaces.
 */
package com.telrilio.parent.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 只允许输入汉字
 */
class ChineseInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = source.subSequence(start, end).filter { Character.UnicodeScript.of(it.code) == Character.UnicodeScript.HAN }
        // Null accepts the input unchanged. If any character was removed, the filtered text
        // replaces it; for example, typing "a1b" into the English filter gives "ab".
        return if (kept.length == end - start) null else kept
    }
}

/**
 * 只允许输入英文字母和空格
 */
class EnglishInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = source.subSequence(start, end).filter { it == ' ' || it in 'a'..'z' || it in 'A'..'Z' }
        return if (kept.length == end - start) null else kept
    }
}
