/*
 * Fills one coin-record row from a CoinExchangeRecord, showing the title, a signed and coloured
 * amount, a marker for physical goods, and the creation date text as given.
 */
package com.telrilio.parent.module.shoppingmall

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.telrilio.parent.R
import com.telrilio.parent.module.shoppingmall.bean.CoinExchangeRecord
import com.melmemex.widget.recycler.BaseViewHolder

class CoinExchangeRecordViewHolder(@LayoutRes resId: Int, parent: ViewGroup) : BaseViewHolder<CoinExchangeRecord>(resId, parent) {


    override fun bind(bean: CoinExchangeRecord, position: Int) {
        super.bind(bean, position)
        itemView.findViewById<AppCompatTextView>(R.id.tv_title).text = (bean.description ?: "###")
        // Both branches set colour and text, so a recycled row never keeps the previous record's
        // style; a quantity of 30 shows as red "-30" when consumed and green "+30" otherwise.
        if (bean.consumeFlag) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_coin).setTextColor(ContextCompat.getColor(context, R.color.red_light))
            itemView.findViewById<AppCompatTextView>(R.id.tv_coin).text = "-" + bean.quantity
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tv_coin).setTextColor(ContextCompat.getColor(context, R.color.text_green))
            itemView.findViewById<AppCompatTextView>(R.id.tv_coin).text = "+" + bean.quantity
        }
        // tv_alter is visible only when commodityPhysicalFlag is true and uses GONE otherwise, so
        // it takes no space in the row.
        if (bean.commodityPhysicalFlag) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_alter).visibility = View.VISIBLE
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tv_alter).visibility = View.GONE
        }
        itemView.findViewById<AppCompatTextView>(R.id.tv_date).text = bean.gmtCreateText
    }
}
