/*
 * Shows a short-lived control-request notice at the bottom of the activity's content area. When
 * people is 1 or less it has one accept button, and otherwise two. Building the object inflates,
 * fills and attaches the view, then wires the three buttons, so the popup is live at once. Any
 * button reports applyBean to the listener and removes the view. Without a click, it removes
 * itself after five seconds. The listener can be set after construction because it is only read on
 * click.
 */
package com.valvavia.sly.android.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.room.ControlApplyListBean
import listener.ResultCallback

class ControlRequestPopup(
    private var activity: Activity,
    private val message: String,
    private val people: Int,
    val applyBean: ControlApplyListBean
) : View.OnClickListener {
    /**
     * The activity's content frame that the popup is added to and removed from. It stays null
     * until showPopup runs.
     */
    private var rootLayout: FrameLayout? = null
    private var popupView: View? = null
    var listener: ResultCallback<Pair<ControlApplyListBean, Int>>? = null

    /**
     * showPopup must run first so the buttons exist when bindClickListeners looks them up by id.
     */
    init {
        showPopup()
        bindClickListeners()
    }

    fun bindClickListeners() {
        popupView?.findViewById<TextView>(R.id.nrc_no)?.setOnClickListener(this)
        popupView?.findViewById<TextView>(R.id.nrc_yes_z)?.setOnClickListener(this)
        popupView?.findViewById<TextView>(R.id.nrc_yes_f)?.setOnClickListener(this)
    }

    fun showPopup() {
        rootLayout = activity.findViewById(android.R.id.content)
        val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        popupView = layoutInflater.inflate(R.layout.notify_request_control, null)
        popupView?.findViewById<TextView>(R.id.nrc_text)?.text = message
        // With 2 or more people, both accept buttons are shown with the relay room texts. With 1,
        // 0 or a negative count, the second is hidden and the first gets the agree text, colour
        // and background.
        if (people > 1) {
            // 房间内多个用户
            popupView?.findViewById<TextView>(R.id.nrc_yes_z)?.apply {
                text = resources.getString(R.string.relay_room_1p)
            }
            popupView?.findViewById<TextView>(R.id.nrc_yes_f)?.apply {
                text = resources.getString(R.string.relay_room_2p)
                visibility = View.VISIBLE
            }
        } else {
            popupView?.findViewById<TextView>(R.id.nrc_yes_z)?.apply {
                setTextColor(resources.getColor(R.color.room_control_agree))
                text = resources.getString(R.string.relay_room_agree)
                setBackgroundResource(R.drawable.shape_nrc_yes)
            }
            popupView?.findViewById<TextView>(R.id.nrc_yes_f)?.visibility = View.GONE
        }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        params.bottomMargin = activity.resources.getDimensionPixelOffset(R.dimen.fb_top_margin)
        rootLayout?.addView(popupView, params)
        // The timed removal is scheduled no matter what, so it still runs after a click has
        // already removed the view.
        popupView?.postDelayed({
            rootLayout?.removeView(popupView)
        }, 5000)

    }

    override fun onClick(view: View?) {
        // All three buttons send the same pair with -1, so the listener can tell them apart only
        // by the clicked view argument.
        listener?.onResult(view, Pair(applyBean, -1))
        rootLayout?.removeView(popupView)
    }

    fun setCallback(listener: ResultCallback<Pair<ControlApplyListBean, Int>>?) {
        this.listener = listener
    }

}
