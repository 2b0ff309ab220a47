/*
 * Creates one ProductViewHolder per row from item_shopping_mall, handing each holder the mall type
 * string this adapter was built with.
 */
package com.telrilio.parent.module.shoppingmall

import android.view.ViewGroup

import com.telrilio.parent.R
import com.telrilio.parent.module.shoppingmall.bean.ProductInfo
import com.melmemex.widget.recycler.BaseRecyclerAdapter

class ShoppingMallAdapter(val shoppingMallType: String) : BaseRecyclerAdapter<ProductInfo, ProductViewHolder>() {

    override fun onViewHolderCreate(viewGroup: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder(R.layout.item_shopping_mall, viewGroup, shoppingMallType)
    }
}
