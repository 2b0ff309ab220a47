/*
 * Feeds coin exchange records to a recycler list, creating every row, whatever its viewType, as a
 * CoinExchangeRecordViewHolder inflated from item_coin_exchange_record.
 */
package com.telrilio.parent.module.shoppingmall

import android.view.ViewGroup
import com.telrilio.parent.R
import com.telrilio.parent.module.shoppingmall.bean.CoinExchangeRecord
import com.melmemex.widget.recycler.BaseRecyclerAdapter

class CoinExchangeRecordAdapter : BaseRecyclerAdapter<CoinExchangeRecord, CoinExchangeRecordViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): CoinExchangeRecordViewHolder {
        return CoinExchangeRecordViewHolder(R.layout.item_coin_exchange_record, parent)
    }

}
