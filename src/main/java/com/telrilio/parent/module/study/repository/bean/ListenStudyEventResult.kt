/*
 * Immutable data holder that carries a single boolean, showFlag.
 */
package com.telrilio.parent.module.study.repository.bean

data class ListenStudyEventResult(val showFlag: Boolean) {
}
