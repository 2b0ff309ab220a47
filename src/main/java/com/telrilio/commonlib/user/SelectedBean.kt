package com.telrilio.commonlib.user

/**
 * Answer to selecting a child: the token issued for that child.
 */
data class SelectedBean(val token: String? = null)
