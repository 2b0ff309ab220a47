/*
 * Holds one menu entry of a module; moduleParam builds a new ModuleParam from its id and name on
 * every read.
 */
package com.telrilio.parent.module.extension.bean

class ExtensionMenuBean(
        val moduleId:Int = 0,
        val name:String = "",
        val iconUrl:String?=null,
        var iconResId: Int?=null,
        val contentType:String?=null) {
    val moduleParam: ModuleParam
        get() = ModuleParam(this.moduleId, this.name)
}
