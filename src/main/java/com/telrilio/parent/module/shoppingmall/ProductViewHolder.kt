/*
 * Binds one product card in a mall list. init looks up the card's views once, and bind fills them
 * from a ProductInfo. shoppingMallType picks the count line: "虚拟" shows how many were exchanged,
 * and any other value shows the stock.
 */
package com.telrilio.parent.module.shoppingmall

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.parent.R
import com.telrilio.parent.module.shoppingmall.bean.ProductInfo
import com.telrilio.parent.utils.loadRound
import com.melmemex.widget.recycler.BaseViewHolder

class ProductViewHolder(resId:Int, parent: ViewGroup?, val shoppingMallType: String) : BaseViewHolder<ProductInfo>(resId, parent) {

    lateinit var ivPic: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvDesc: TextView
    lateinit var tvStock: TextView
    lateinit var tvCoin: TextView
    lateinit var tvDetail: TextView
    override fun init(context: Context?) {
        super.init(context)
        ivPic = itemView.findViewById(R.id.iv_pic)
        tvTitle = itemView.findViewById(R.id.tv_title)
        tvDesc = itemView.findViewById(R.id.tv_desc)
        tvStock = itemView.findViewById(R.id.tv_stock)
        tvCoin = itemView.findViewById(R.id.tv_coin)
        tvDetail = itemView.findViewById(R.id.tv_detail)
    }

    override fun bind(item: ProductInfo, position: Int) {
        super.bind(item, position)
        // A null imageUrl is passed as an empty string, with corners rounded by the corner8
        // dimension.
        ivPic.loadRound( item.imageUrl?:"", null, R.dimen.corner8)
        tvTitle.text = item.name
        tvDesc.text = item.intro
        if (shoppingMallType == "虚拟") {
            tvStock.text = "已兑换：${item.exchange}"
        } else {
            tvStock.text = "库存：${item.stock}"
        }

        tvCoin.text = item.coin.toString()
        // Registers tvDetail for child-click callbacks on each bind, so taps on it go to the
        // adapter's child-click listener.
        addOnChildItemClickListener(tvDetail)
    }
}
