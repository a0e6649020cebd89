/*
 * Shows a bottom-sliding popup that wraps a caller-supplied view in its own layout, with a yellow
 * header image and background when the scene code is "appExit". It registers with EventBus in
 * onCreate and unregisters in beforeDismiss, so while it is showing, a close event posted from
 * anywhere dismisses it just as the close button does.
 */
package com.valvavia.sly.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.core.BottomPopupView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.eventbus.EventMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("ViewConstructor")
class LeLeRecommendPopup(
    context: Context,
    private val contentView: View,
    private val sceneCode: String
) : BottomPopupView(context) {
    private val ivClose by lazy { findViewById<View>(R.id.iv_close) }
    private val ivTopBg by lazy { findViewById<ImageView>(R.id.iv_top_bg) }
    private val viewPopupBg by lazy { findViewById<View>(R.id.popup_bg) }
    private val viewContainer by lazy { findViewById<FrameLayout>(R.id.view_container) }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_lele_recommend
    }

    override fun onCreate() {
        EventBus.getDefault().register(this)

        initView()
    }

    fun initView() {
        ivClose.setOnClickListener {
            this.dismiss()
        }

        when (sceneCode) {
            "appExit" -> {
                ivTopBg.setImageResource(R.drawable.ic_lele_close_pay_popup_top_yellow)
                viewPopupBg.setBackgroundColor(Color.parseColor("#FFF6DD"))
            }
        }

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; contentView must not already
        // have a parent, since addView throws for a view that does.
        viewContainer.addView(contentView, -1, -2)
    }

    /**
     * MAIN delivery makes the dismiss run on the UI thread even when the event is posted from a
     * background thread; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(eventMessage: EventMessage) {
        when (eventMessage.code) {
            "EVENT_CLOSE_LELE_RECOMMEND_POPUP" -> {
                this.dismiss()
            }
        }
    }

    override fun beforeDismiss() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Caps the sheet at 560dp in pixels, so taller content is limited to that height.
     */
    override fun getMaxHeight(): Int = SizeUtils.dp2px(560f)
}
