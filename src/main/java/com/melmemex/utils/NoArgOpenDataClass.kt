/*
 * Marker annotation without members, retained at runtime for reflection.
 */
package com.melmemex.utils

@Retention(AnnotationRetention.RUNTIME)
annotation class NoArgOpenDataClass
