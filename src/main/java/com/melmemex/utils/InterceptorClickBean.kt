/*
 * Requires implementers to hold a mutable Long time and Boolean flag.
 */
package com.melmemex.utils

interface InterceptorClickBean {

    var interceptorTime: Long

    var interceptor: Boolean
}
