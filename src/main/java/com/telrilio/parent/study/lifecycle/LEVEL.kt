/*
 * Selects which android.util.Log method the log helper calls.
 */
package com.telrilio.parent.study.lifecycle

enum class LEVEL {
    V, D, I, W, E
}
