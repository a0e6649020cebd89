package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.EditText
import com.google.gson.JsonObject
import com.lxj.xpopup.Popups.PopupBuilder
import base.BaseView
import base.HttpClient
import com.valvavia.sly.android.R
import com.valvavia.sly.android.event.RefreshRealNameAuthEvent
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.ToastUtil
import listener.OnMyClickListener
import org.greenrobot.eventbus.EventBus

/**
 * Real-name verification: the user's name and ID number go to the server; once accepted the
 * status is kept and RefreshRealNameAuthEvent tells the screens. "Later" (cancel_tv) goes to the
 * listener and closes the popup. dismissOnOutside false keeps it up on outside taps and back.
 */
@SuppressLint("ViewConstructor")
class RealNameAuthPopup(context: Context, private val dismissOnOutside: Boolean = true) :
    BaseCenterPopupView(context, false), BaseView {

    private var onMyClickListener: OnMyClickListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_real_name_auth
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.cancel_tv).setOnClickListener(this)
        findViewById<View>(R.id.confirm_tv).setOnClickListener(this)
    }

    fun setOnMyClickListener(listener: OnMyClickListener?) {
        onMyClickListener = listener
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm_tv -> submit()
            else -> {
                onMyClickListener?.onClick(v)
                closePopup()
            }
        }
    }

    private fun submit() {
        val name = findViewById<EditText>(R.id.real_name_et).text.toString().trim()
        val idNo = findViewById<EditText>(R.id.id_no_et).text.toString().trim()
        if (name.isEmpty() || idNo.isEmpty()) {
            ToastUtil.show(context.getString(R.string.sly_real_name_incomplete))
            return
        }
        val map = mutableMapOf("real_name" to name, "id_no" to idNo)
        HttpClient.post(
            HttpUtil.buildUrl(ApiEndpoints.IDAUTH_PATH),
            ApiRequestUtil.addCommonParams(map, true),
            object : ResponseCallback<ResponseItem<JsonObject>>(this, 0) {
                override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
                    onAuthAccepted()
                }
            }
        )
    }

    private fun onAuthAccepted() {
        SharedPreferenceUtil.realNameAuthStatus = true
        EventBus.getDefault().post(RefreshRealNameAuthEvent())
        ToastUtil.showSuccess(context.getString(R.string.sly_real_name_success))
        closePopup()
    }

    override fun error(e: Throwable?, requestCode: Int) {
        ToastUtil.show(e?.message)
    }

    fun showPopup() {
        PopupBuilder(context)
            .dismissOnTouchOutside(dismissOnOutside)
            .dismissOnBackPressed(dismissOnOutside)
            .asCustom(this)
            .show()
    }
}
