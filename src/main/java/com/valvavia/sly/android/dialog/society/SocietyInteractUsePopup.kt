/*
 * Shows a centered confirmation popup for one society medal and lets the user apply it as their
 * decoration. The enabled flag comes from whether the medal has a creation time, and it drives
 * every view choice in onCreate: the icon variant, the intro text, whether the description and
 * cancel views are shown, and the ok button's label and clickability. Tapping ok while enabled
 * calls submitInteract, which sends the medal's record id with an InteractRequestCallback. That
 * callback routes the reply back into onResult, which on code 0 shows a toast and hands a
 * PostInfoEvent to EventBus.getDefault().post.
 */
package com.valvavia.sly.android.dialog.society

import android.app.Activity
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.society.Medal
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.dialog.BaseCenterPopupView
import com.valvavia.sly.android.event.PostInfoEvent
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.ToastUtil
import base.HttpClient
import org.greenrobot.eventbus.EventBus
import java.util.HashMap
import com.lxj.xpopup.XPopup

/**
 * 化装确认的弹窗
 */
class SocietyInteractUsePopup(val hostActivity: Activity,
                              val societyName: String?,
                              val interactMedal: Medal?) : BaseCenterPopupView(hostActivity), RequestListener {
    /**
     * True only when the medal exists and its createTime is non-empty; a null medal or a null or
     * empty createTime gives false. It is computed once on first use, so later changes to the
     * medal are not reflected.
     */
    private val enabled by lazy {
        interactMedal?.createTime.isNullOrEmpty().not()
    }

    /**
     * 使用该装扮
     */
    override fun submitInteract(requestId: Int) {
        val url = HttpUtil.buildUrl("/japi/social/society/honor/setInteract")
        val aMap = ArrayMap<String, String?>()
        // recordId is the medal id as a string, or null when the medal or its id is null; the
        // entries are copied into a HashMap before the common params are added.
        aMap["recordId"] = interactMedal?.id?.toString()
        val params = HashMap<String, String?>()
        params.putAll(aMap)
        Log.i("requestData", "onSuccess begin ${Any::class.java}")
        // The second argument is true only when a non-empty token is stored. The callback is built
        // with request id 0, and that is the id onResult later receives.
        HttpClient.post(url, ApiRequestUtil.addCommonParamsFor(params, !TextUtils.isEmpty(SharedPreferenceUtil.token)), InteractRequestCallback(this, 0, url))
    }

    fun showPopup() {

        XPopup.Builder(hostActivity)
                .isLightStatusBar(false)
                .asCustom(this)
                .show()
    }

    override fun getImplLayoutId() = R.layout.popup_society_interact_use

    override fun getMaxWidth() = hostActivity.resources.getDimensionPixelSize(R.dimen.leave_sort_popup_width)
    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.interact_icon)?.apply {
            // An obtained medal loads its full logo and any other medal loads logoGrey.
            GlideImageLoader.getInstance().loadImage(hostActivity, if (enabled)
                interactMedal?.logo
            else
                interactMedal?.logoGrey, this
            )
        }
        findViewById<TextView>(R.id.interact_name)?.text = interactMedal?.name
        findViewById<TextView>(R.id.interact_intro)?.apply {
            // An obtained medal gets a congratulation built from the society name and the medal
            // name in curly quotes, with colorAccent passed into the SpanUtils chain. Otherwise
            // the medal's brief intro is shown as plain text.
            if (enabled) {
                com.blankj.utilcode.util.SpanUtils.with(this)
                        .append("恭喜你在 $societyName 社团中获得")
                        .append("“" + interactMedal?.name + "”")
                        .setForegroundColor(hostActivity.resources.getColor(R.color.colorAccent))
                        .create()
            } else {

                text = interactMedal?.briefIntro
            }
        }
        findViewById<TextView>(R.id.interact_des)?.visibility = if (enabled) View.VISIBLE else View.INVISIBLE

        findViewById<TextView>(R.id.ok_tv)?.apply {
            setOnClickListener(this@SocietyInteractUsePopup)
            // There are three outcomes: a medal not obtained shows 好的 and stays clickable; an
            // obtained medal with status 1 shows 已装扮 and is disabled; an obtained medal with any
            // other status shows 去装扮.
            val status = if (enabled.not()) {
                isEnabled = true
                "好的"
            } else {
                if (interactMedal?.status == 1) {
                    isEnabled = false
                    "已装扮"
                } else {
                    isEnabled = true
                    "去装扮"
                }
            }
            text = status
            // The background depends only on status, so status 1 selects the un_bg drawable even
            // when the medal is not obtained.
            val hasMedalInUsed = interactMedal?.status == 1
            setBackgroundResource(if (hasMedalInUsed) {

                R.drawable.shape_chat_send_gift_un_bg
            } else {

                R.drawable.shape_ok_bg_01
            })
        }
        findViewById<View>(R.id.cancel)?.apply {
            // GONE rather than INVISIBLE, so an unobtained medal shows only the ok button and
            // reserves no space for cancel.
            visibility = if (enabled) View.VISIBLE else View.GONE
            setOnClickListener(this@SocietyInteractUsePopup)
        }

    }


    override fun onClick(v: View?) {
        if (v?.id == R.id.ok_tv) {
            // Unobtained medals never start a request, but the click still reaches the base class
            // below.
            if (enabled) {
                submitInteract(0)
            }
        }
        // Runs for every click, ok and cancel alike, after any submission has already been
        // started.
        super.onClick(v)
    }

    override fun <T : Any?> onResult(item: ResponseItem<T>?, requestId: Int) {
        //装扮成功了
        if (item?.errcode == 0) {
            ToastUtil.show("装扮成功")
            EventBus.getDefault().post(PostInfoEvent())
        }
    }
}
