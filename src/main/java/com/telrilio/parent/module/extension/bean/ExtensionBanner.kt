/*
 * Holds one banner's image URL, its jump URL and a type string.
 */
package com.telrilio.parent.module.extension.bean

class ExtensionBanner(val bannerUrl: String,
                      val jumpUrl: String,
                      val type: String)
