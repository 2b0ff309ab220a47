/*
 * Maps a font name, matched against two string resources, to a Typeface loaded once from assets,
 * or to the platform default for any other name.
 */
package com.telrilio.commonlib.widget.font

import android.content.Context
import android.graphics.Typeface

import com.blankj.utilcode.util.Utils
import com.telrilio.commonlib.R

object FontLoader {

    /**
     * Created lazily from the application's assets, so the font file is read only when first
     * requested.
     */
    private val sourcehansans: Typeface by lazy{
        Typeface.createFromAsset(Utils.getApp().assets, "sourcehansanscnmedium.otf")
    }

    private val price_num_font: Typeface by lazy{
       Typeface.createFromAsset(Utils.getApp().assets, "price_num_font.ttf")
    }

    fun getTypeface(context: Context, fontString: String?): Typeface {
        val appcontext= context.applicationContext
        // A null name matches no branch and yields Typeface.DEFAULT.
        return when(fontString) {
            appcontext.getString(R.string.font_sourcehansanscnmedium)->{
                sourcehansans
            }
            appcontext.getString(R.string.price_num_font)->{
                price_num_font
            }
            else -> {
                Typeface.DEFAULT
            }
        }
    }
}
