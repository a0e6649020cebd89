package com.valvavia.sly.android.dialog.person

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.person.PersonMedalWallActivity
import com.valvavia.sly.android.bean.person.MedalBean
import com.valvavia.sly.android.dialog.BaseCenterPopupView

/**
 * Tells the user a medal has just been earned. "Have a look" opens the medal wall of uid at that
 * medal; type and args go to the wall with it (args may be null).
 */
@SuppressLint("ViewConstructor")
class PersonMedalShowPopup(
    private val activity: Activity,
    private val type: Int,
    private val uid: Long?,
    private val medal: MedalBean,
    private val args: Bundle?
) : BaseCenterPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_person_medal_show
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_medal_title).text = context.getString(R.string.main_medal_done)
        findViewById<View>(R.id.btn_ok).setOnClickListener {
            val wallArgs = Bundle(args ?: Bundle()).apply {
                putInt("type", type)
                putLong("medalId", medal.id ?: 0L)
                putInt("medalKind", medal.kind ?: 0)
            }
            PersonMedalWallActivity.start(activity, uid, wallArgs)
            dismiss()
        }
        findViewById<View>(R.id.btn_cancel).setOnClickListener(this)
    }

    fun display() {
        XPopup.Builder(activity).asCustom(this).show()
    }
}
