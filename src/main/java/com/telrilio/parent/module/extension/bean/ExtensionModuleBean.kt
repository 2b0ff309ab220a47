/*
 * Describes one extension module that may carry video, book, banner and menu lists, and derives
 * from its fields a display name, a ModuleParam and an integer type code. Equality and hashing use
 * only moduleId, name and extensionType, so the lists and contentType do not affect them.
 */
package com.telrilio.parent.module.extension.bean

import com.telrilio.commonlib.bean.PicbookDetailBean

data class ExtensionModuleBean(
        val moduleId: Int = 0,
        val name: String = "",
        val fullName: String? = null,
        val contentType: String? = null,
        val styleType: String? = null,
        val iconUrl: String? = null,
        val videoList: List<VideoSeriesBean>? = null,
        val bookList: List<PicbookDetailBean>? = null,
        var bannerList: List<ExtensionBanner>? = null,
        val menuList: List<ExtensionMenuBean>? = null,
        var iconResId: Int? = null,
        var extensionType: Int? = null) {

    /**
     * Uses the short name only when fullName is null; an empty fullName is still returned.
     */
    val fullNameAdapter get() = fullName ?: name

    val moduleParam: ModuleParam
        get() = ModuleParam(this.moduleId, this.name)

    /**
     * A set extensionType wins; otherwise VIDEO with styleType MAIN gives 5, VIDEO with any other
     * or null styleType gives 6, and any other contentType gives 7.
     */
    fun parseExtensionType(): Int {
        return if (extensionType != null)
            extensionType!!
        else if (contentType == "VIDEO") {
            if (styleType == "MAIN") 5 else 6
        } else {
            7
        }
    }

    // Equality is based only on moduleId, name and extensionType
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExtensionModuleBean) return false
        return moduleId == other.moduleId && name == other.name && extensionType == other.extensionType
    }

    override fun hashCode(): Int {
        // Uses the same three fields as equals, so equal beans hash alike; e.g. moduleId 2 and
        // null extensionType give 62 + 31 × name hash.
        return moduleId * 31 + name.hashCode() * 31 + (extensionType?.hashCode() ?: 0) * 31
    }
}
