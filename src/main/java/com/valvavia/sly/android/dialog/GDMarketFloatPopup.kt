package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.BubbleAttachPopupView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.MarketGameInfoBean
import com.valvavia.sly.android.util.SharedPreferenceUtil
import listener.OnMyClickListener

/**
 * The bubble over a game's market entry saying the game can be bought; its buy button goes to the
 * listener. Showing it records the time for the game, so the page shows it once a day.
 */
@SuppressLint("ViewConstructor")
class GDMarketFloatPopup(context: Context, private val gameId: Long, bean: MarketGameInfoBean) :
    BubbleAttachPopupView(context) {

    private var onMyClickListener: OnMyClickListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_gd_market_float
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_buy).setOnClickListener { v: View ->
            onMyClickListener?.onClick(v)
            dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
        SharedPreferenceUtil.setMarketGameInfo(gameId, System.currentTimeMillis())
    }

    fun setOnMyClickListener(listener: OnMyClickListener?) {
        onMyClickListener = listener
    }
}
