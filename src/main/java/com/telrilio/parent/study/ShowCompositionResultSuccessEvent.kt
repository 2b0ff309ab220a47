/*
 * Empty marker class; an instance carries no data, only its type.
 */
package com.telrilio.parent.study

class ShowCompositionResultSuccessEvent
