/*
 * Returns the text after the last slash, or the whole string if there is none.
 */
package com.telrilio.parent.module.exercise

/**
 * 由资源文件的url获取文件名
 */
fun getFileNameByUrl(resourceUrl: String): String {
    return resourceUrl.substring(resourceUrl.indexOfLast { it == '/' } + 1)
}
