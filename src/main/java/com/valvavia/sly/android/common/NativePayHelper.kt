package com.valvavia.sly.android.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import base.BaseView
import base.HttpClient
import com.bumptech.glide.Glide
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.exception.ApiException
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.PayOrderCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.ToastUtil

/**
 * Pays from the app: the goods an H5 page chose become an order on the server, whose cashier page
 * (pay_url, where the user pays with Alipay or WeChat) then opens. The server confirms the payment
 * to the page that asked.
 */
class NativePayHelper private constructor() : BaseView {

    /** The order placed last, and the activity that asked for it until its cashier opened. */
    private var orderNo: String? = null
    private var activity: Activity? = null

    /**
     * Pays for goods: json is the order as the H5 page sends it (goods id, count, pay method…).
     */
    fun pay(activity: Activity, json: String) {
        placeOrder(activity, ApiEndpoints.PAYMENT_GOODS_PATH, json, null)
    }

    /**
     * Pays inside a game through its SDK: json is the game's order, scene where it comes from.
     */
    fun paySdk(activity: Activity, json: String, scene: String) {
        placeOrder(activity, ApiEndpoints.PAYMENT_EXTERNAL_PATH, json, scene)
    }

    /**
     * Pays an external order (pay_method and external) from a scene (the shop, a game).
     */
    fun payWithScene(activity: Activity, external: String, scene: String) {
        placeOrder(activity, ApiEndpoints.PAYMENT_EXTERNAL_PATH, external, scene)
    }

    private fun placeOrder(activity: Activity, path: String, json: String, scene: String?) {
        val map = HashMap<String, String>()
        try {
            for ((key, value) in JsonParser.parseString(json).asJsonObject.entrySet()) {
                map[key] = if (value.isJsonPrimitive) value.asString else value.toString()
            }
        } catch (e: Exception) {
            ToastUtil.show("支付参数错误")
            return
        }
        if (scene != null) {
            map["scene"] = scene
        }
        this.activity = activity
        HttpClient.post(
            url = HttpUtil.buildUrl(path),
            param = ApiRequestUtil.addCommonParamsFor(map, true),
            callback = PayOrderCallback(this, 0)
        )
    }

    /**
     * The order is placed: its cashier opens.
     */
    fun onOrderCreated(item: ResponseItem<JsonObject>?) {
        val data = item?.data ?: return
        orderNo = data.get("order_no")?.takeIf { !it.isJsonNull }?.asString
        val payUrl = data.get("pay_url")?.takeIf { !it.isJsonNull }?.asString
        if (payUrl.isNullOrEmpty()) {
            ToastUtil.show("支付信息获取失败")
            return
        }
        val context = activity?.takeIf { !it.isFinishing } ?: Utils.getApp()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(payUrl))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        LogUtils.d("NativePayHelper -> order $orderNo, cashier $payUrl")
        context.startActivity(intent)
        activity = null
    }

    override fun error(e: Throwable?, requestCode: Int) {
        ToastUtil.show((e as? ApiException)?.message ?: "下单失败，请稍后再试")
        activity = null
    }

    /**
     * The pay section's images (shown on the cashier) are put into the image cache ahead.
     */
    fun onSectionImageLoaded(item: ResponseItem<SectionImageBean>?, type: Int) {
        item?.data?.images?.forEach { section ->
            section.image?.takeIf { it.isNotEmpty() }?.let { Glide.with(Utils.getApp()).load(it).preload() }
        }
    }

    companion object {
        private val sInstance by lazy { NativePayHelper() }

        @JvmStatic
        fun getInstance(): NativePayHelper {
            return sInstance
        }
    }
}
