package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.http.HttpUtil
import listener.OnMyClickListener
import base.BaseView

/**
 * Asks for real-name verification before paying: "go" opens the server's real-name page, whose
 * form has the app encrypt the name and ID number with the account key (fetched here, the one the
 * server has now), cancel_tv declines.
 * The listener hears of either tap, then the popup closes. A popup that is not cancelable stays
 * until one of the two is tapped.
 */
@SuppressLint("ViewConstructor")
class RealNameAuthPopup(context: Context, private val cancelable: Boolean = true) : BaseCenterPopupView(context) {

    private var onMyClickListener: OnMyClickListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_real_name_auth
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.cancel_tv).setOnClickListener(this)
        findViewById<View>(R.id.real_name_go_tv).setOnClickListener(this)
    }

    fun setOnMyClickListener(listener: OnMyClickListener?): RealNameAuthPopup {
        onMyClickListener = listener
        return this
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.real_name_go_tv) {
            startVerification(context)
        }
        onMyClickListener?.onClick(v)
        super.onClick(v)
    }

    fun showPopup() {
        XPopup.Builder(context)
            .dismissOnBackPressed(cancelable)
            .dismissOnTouchOutside(cancelable)
            .asCustom(this)
            .show()
    }

    companion object {
        /** 去认证: the server's real-name page, whose form the account key encrypts. */
        fun startVerification(context: Context) {
            (context as? BaseView)?.let { HttpUtil.getAccountPublicKey(it) }
            (context as? Activity)?.let {
                WebViewActivity.start(it, HttpUtil.buildUrl("/user/realName"), it.getString(R.string.settings_real_name_title))
            }
        }
    }
}
