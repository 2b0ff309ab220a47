/*
 * Wraps one read-only Child value; instances carry no other state.
 */
package com.telrilio.commonlib.constant

import com.telrilio.commonlib.user.Child

class ChangeChildEvent(val child: Child)
