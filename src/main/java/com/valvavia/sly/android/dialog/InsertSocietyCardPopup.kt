/*
 * Requests the current user's society when the popup opens and fills a card from the reply.
 * onCardResult keeps the society only when the bean says one exists, toggles the card and empty
 * views, and enables confirm. onClick hands the kept society to onInsert before passing the tap on
 * to the base class.
 */
package com.valvavia.sly.android.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.BaseView
import base.HttpClient
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.society.MySocietyBean
import com.valvavia.sly.android.bean.society.Society
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.view.RecommendHotSocietyView

/**
 * Inserts the card of my society (into a post or a message): shows the society I am in, and
 * confirming hands it to onInsert. Without a society the confirm button stays off.
 */
class InsertSocietyCardPopup(context: Context, private val onInsert: (Society) -> Unit) :
    BaseBottomPopupView(context), BaseView {

    /**
     * Set only by onCardResult; it is null until the reply arrives and whenever no society exists.
     */
    private var society: Society? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_insert_society_card
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.tv_confirm).apply {
            // Disabled until onCardResult finds a society.
            isEnabled = false
            setOnClickListener(this@InsertSocietyCardPopup)
        }
        val url = HttpUtil.buildUrl(ApiEndpoints.MY_SOCIETY_PATH)
        HttpClient.post(
            url,
            ApiRequestUtil.addCommonParamsFor(HashMap(), true),
            RecommendHotSocietyView.SocietyRequestCallback(this, REQUEST_MY_SOCIETY, url)
        )
    }

    /**
     * The generic item is cast to MySocietyBean; any other data type counts as no society.
     */
    fun <T> onCardResult(item: ResponseItem<T>?) {
        val bean = item?.data as? MySocietyBean
        // takeIf drops the society when existSociety is false or null, even if society info came
        // back.
        society = bean?.societyInfoResult?.society?.takeIf { bean.existSociety == true }
        val card = society
        findViewById<View>(R.id.ll_society_card).visibility = if (card != null) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_society_empty).visibility = if (card != null) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tv_confirm).isEnabled = card != null
        if (card != null) {
            findViewById<TextView>(R.id.tv_society_name).text = card.name
            // A null society number is passed as an empty argument to the format string.
            findViewById<TextView>(R.id.tv_society_no).text = context.getString(R.string.main_society_no, card.societyNo ?: "")
            GlideImageLoader.getInstance().loadImage(context, card.showAvatar, findViewById<ImageView>(R.id.iv_society_avatar))
        }
    }

    override fun onClick(v: View?) {
        val card = society
        // Cancel and other taps skip onInsert and go straight to the base class.
        if (v?.id == R.id.tv_confirm && card != null) {
            onInsert(card)
        }
        super.onClick(v)
    }

    companion object {
        private const val REQUEST_MY_SOCIETY = 3
    }
}
