/*
 * A stateless marker event that has no fields, only its type.
 */
package com.telrilio.parent.study.constant

class ShowChooseClassDialogEvent
