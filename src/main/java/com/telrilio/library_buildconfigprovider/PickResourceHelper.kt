/*
 * Looks up resource IDs in the app's generated R class by reflection, given the resource type and
 * name as strings. getLogo asks getIdByName for the launcher icon under mipmap. Both lookup
 * helpers scan R's nested classes for the one whose suffix matches the type, then read the named
 * static field. The listed reflection failures are printed and give 0 or null instead.
 */
package com.telrilio.library_buildconfigprovider

import android.content.Context

object PickResourceHelper {
    @JvmStatic
    fun getLogo(): Int {
        // Returns 0 if the R class, its mipmap class or the ic_launcher field cannot be found.
        return getIdByName("com.telrilio.parent", "mipmap","ic_launcher");
    }
    private fun getIdByName(packageName: String, className: String, name: String): Int {
        var id = 0
        try {
            val r = Class.forName(packageName + ".R")
            val classes = r.classes
            var desireClass: Class<*>? = null
            for (cls in classes) {
                val className1 = cls.name
                // Nested R classes are named like "com.telrilio.parent.R$mipmap", so the part after
                // '$' is the resource type.
                val split = className1.split("\\$".toRegex()).toTypedArray()
                if (split[1] == className) {
                    desireClass = cls
                    break
                }
            }
            if (desireClass != null)
                // getInt is passed the class as receiver, but for a static field the receiver is
                // ignored and the field's value is still read.
                id = desireClass.getField(name).getInt(desireClass)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
        return id
    }
    private fun getIdsByName(context: Context, className: String, name: String): IntArray? {
        // Unlike getIdByName, this takes the package from the context rather than from a fixed
        // name.
        val packageName = context.packageName
        try {
            val r = Class.forName("$packageName.R")
            val classes = r.classes
            var desireClass: Class<*>? = null
            for (aClass in classes) {
                val className1 = aClass.name
                val split = className1.split("\\$".toRegex()).toTypedArray()
                if (split[1] == className) {
                    desireClass = aClass
                    break
                }
            }
            // Only array-valued fields, such as styleable attribute arrays, are returned; a plain
            // int field falls through to null.
            if (desireClass != null && desireClass.getField(name).get(desireClass) != null && desireClass.getField(name).get(desireClass)!!.javaClass.isArray)
                return desireClass.getField(name).get(desireClass) as IntArray
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
        return null
    }
}
