/*
 * Shows the login agreement text built with SpanUtils, with two clickable spans that open the
 * agreement and privacy pages in WebViewActivity. Button taps go to an optional listener before
 * the base class handles them. onCreate builds the text and wires both buttons to this view's
 * onClick. Because the listener is read at tap time, setOnMyClickListener works whether it is
 * called before or after showing.
 */
package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import listener.OnMyClickListener

/**
 * Asks to accept the user agreement and the privacy policy before logging in; both open from
 * links in the text. A tap on either button (btn_cancel, btn_ok) goes to the listener and closes
 * the popup.
 */
@SuppressLint("ViewConstructor")
class LoginAgreementPopup(private val activity: Activity) : BaseCenterPopupView(activity) {

    private var onMyClickListener: OnMyClickListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_login_agreement
    }

    override fun onCreate() {
        super.onCreate()
        val linkColor = resources.getColor(R.color.login_agreement_link)
        // Each setClickSpan styles the segment appended just before it, so the order of append and
        // setClickSpan decides which words become links. False turns the underline off.
        SpanUtils
            .with(findViewById<TextView>(R.id.login_agreement_content))
            .append(resources.getString(R.string.login_agreement_content_01))
            .append(resources.getString(R.string.login_msg_02))
            .setClickSpan(linkColor, false) {
                // Both links use the held activity rather than the view's context to start the
                // page.
                WebViewActivity.start(
                    activity,
                    HttpUtil.buildUrl(ApiEndpoints.AGREEMENT_PATH),
                    resources.getString(R.string.agreement_title)
                )
            }
            .append("和")
            .append(resources.getString(R.string.login_msg_03))
            .setClickSpan(linkColor, false) {
                WebViewActivity.start(
                    activity,
                    HttpUtil.buildUrl(ApiEndpoints.AGREEMENT_PRIVACY_PATH),
                    resources.getString(R.string.privacy_title)
                )
            }
            .append(resources.getString(R.string.login_agreement_content_02))
            .create()
        findViewById<View>(R.id.btn_cancel).setOnClickListener(this)
        findViewById<View>(R.id.btn_ok).setOnClickListener(this)
    }

    fun setOnMyClickListener(listener: OnMyClickListener?) {
        onMyClickListener = listener
    }

    override fun onClick(v: View?) {
        // The listener runs first, so it sees the tapped view before the base class handles the
        // tap and closes the popup.
        onMyClickListener?.onClick(v)
        super.onClick(v)
    }
}
