/*
 * Returns a DataResponse's data, or throws APiException when its code is not 200. The @JvmName
 * form is needed because both functions would otherwise compile to the same JVM signature.
 */
package com.melmemex.http

fun <T> DataResponse<T>.convertData(): T {
    // A null message reaches APiException as the text "null", because toString is called on a
    // nullable String.
    if (this.code != 200) throw APiException(this.code, message.toString())
    return data
}

@JvmName("convertDataOf")
fun <T> convertData(response: DataResponse<T>): T = response.convertData()
