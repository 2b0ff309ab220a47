/*
 * Holds a list of FunctionInfo entries as one data value.
 */
package com.telrilio.parent.study.module.main.bean

data class FunctionListInfo(
        val itemList: List<FunctionInfo>
)
