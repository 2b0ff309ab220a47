/*
 * Shows one product's detail and lets the user exchange coins for it. start packs the ProductInfo
 * and mall type into the intent. onCreate first fills the views from that ProductInfo, then
 * requests fresh detail by commodityId and overwrites the same views when it arrives, and wires
 * the exchange button. A successful exchange posts ProductExchangeEvent, on which MallFragment
 * reloads the coin summary, and for non-physical items also HeadwearChanged. Both requests are
 * bound to the activity's DESTROY event.
 */
package com.telrilio.parent.module.shoppingmall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.event.HeadwearChanged
import com.telrilio.parent.event.ProductExchangeEvent
import com.telrilio.parent.module.shoppingmall.bean.ProductDetailResult
import com.telrilio.parent.module.shoppingmall.bean.ProductInfo
import com.telrilio.parent.module.shoppingmall.model.ShoppingMallModel
import com.telrilio.parent.utils.loadImage
import com.melmemex.utils.ToastUtil
import com.trello.rxlifecycle2.android.ActivityEvent
import org.greenrobot.eventbus.EventBus

class ProductDetailActivity : BaseActivity() {

    companion object {
        const val PRODUCT = "product"
        fun start(context: Context,productInfo: ProductInfo, mallType:String) {
            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra(PRODUCT, productInfo)
            intent.putExtra("mall_type", mallType)
            context.startActivity(intent)
        }
    }

    /**
     * Read lazily on first use; the !! throws if the activity was started without a PRODUCT extra,
     * so it must be launched through start.
     */
    val mProductInfo: ProductInfo by lazy { intent.getParcelableExtra<ProductInfo>(PRODUCT)!! }

    /**
     * A missing mall type falls back to "虚拟", which sends exchange down the virtual branch.
     */
    private val mMallType:String by lazy { intent.getStringExtra("mall_type")?:"虚拟" }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.activity_product_detail)
        setCenterTitle("商品详情")

        initView()

        fetchProductDetail()

        findViewById<AppCompatButton>(R.id.btn_product_exchange).setOnClickListener {
            exchange(mProductInfo.commodityId)
        }

    }

    private fun fetchProductDetail() {
        ShoppingMallModel.getProductDetail(mProductInfo.commodityId).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(object :ApiSubscriber<ProductDetailResult>(progressDialog){
            override fun onSuccess(t: ProductDetailResult?) {
                findViewById<TextView>(R.id.tv_product_cost).text = t?.coin.toString()
                findViewById<TextView>(R.id.tv_product_name).text = t?.name
                findViewById<TextView>(R.id.tv_product_desc).text = t?.intro
                findViewById<TextView>(R.id.tv_product_stock).text = "库存 ${t?.stock}"
                findViewById<TextView>(R.id.tv_exchange_count).text = "已兑换 ${t?.meExchangeCount}"
                // The limit line is shown only when buyLimitFlag is true and is cleared otherwise;
                // initView never sets this view.
                findViewById<TextView>(R.id.tv_product_extro).text = if(t?.buyLimitFlag == true) "限购数量 ${t.buyLimit}" else null

            }
        })
    }

    private fun initView() {
        // Fills the views at once from intent data; the image is set only here, while the text
        // fields are replaced by the detail response.
        findViewById<ImageView>(R.id.iv_product_album).loadImage(mProductInfo.imageUrl)
        findViewById<TextView>(R.id.tv_product_cost).text = mProductInfo.coin.toString()
        findViewById<TextView>(R.id.tv_product_name).text = mProductInfo.name
        findViewById<TextView>(R.id.tv_product_desc).text = mProductInfo.intro
        findViewById<TextView>(R.id.tv_product_stock).text = "库存 ${mProductInfo.stock}"
        // Here the count comes from ProductInfo.exchange; the detail response later replaces it
        // with meExchangeCount.
        findViewById<TextView>(R.id.tv_exchange_count).text = "已兑换 ${mProductInfo.exchange}"
    }

    private fun exchange(commodityId: Int) {


        ShoppingMallModel.exchangeProduct(commodityId).compose(bindUntilEvent(
            ActivityEvent.DESTROY)).subscribe(object :ApiSubscriber<Any>(getProgressDialog("兑换中...")){
                override fun onSuccess(t: Any?) {
                    // The flag is true only for "虚拟" and is posted before any toast.
                    EventBus.getDefault().post(ProductExchangeEvent(mMallType == "虚拟"))
                    // Physical items get a pickup reminder; any other type gets a plain success
                    // toast plus HeadwearChanged.
                    if (mMallType == "实物") {
                        ToastUtil.toast(this@ProductDetailActivity, "兑换成功！请联系校区老师领取哦")
                    }else {
                        ToastUtil.toast(this@ProductDetailActivity, "兑换成功")
                        EventBus.getDefault().post(HeadwearChanged())
                    }
                }
            })
    }



}
