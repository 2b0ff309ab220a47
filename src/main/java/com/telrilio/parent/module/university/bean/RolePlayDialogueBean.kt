/*
 * Pairs a role-play speaker name with a score, defaulting to 0.
 */
package com.telrilio.parent.module.university.bean

class RolePlayDialogueBean(val name: String? = null, val score: Int? = 0)
