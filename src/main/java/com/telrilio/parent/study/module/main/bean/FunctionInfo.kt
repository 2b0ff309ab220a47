/*
 * Holds one function entry: a type code, a display name, an Int icon value and a link.
 */
package com.telrilio.parent.study.module.main.bean

data class FunctionInfo(val type: Int, val name: String, val iconUrl: Int, val link: String)
