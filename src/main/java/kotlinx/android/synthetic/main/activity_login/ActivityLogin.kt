/*
 * Extension properties on Activity reach the login layout's views: the phone and code fields, the
 * texts and icons, and the third-party sign-in rows. Each read is a fresh findViewById over the
 * current content. Reading one before setContentView, or on an activity showing another layout,
 * finds nothing, and the non-null return type then makes the read throw a NullPointerException.
 */
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvavia.sly.android.R

// The views of layout activity_login that the code reaches by id, found in the activity's content.

val Activity.account_iv: ImageView
    get() = findViewById(R.id.account_iv)

val Activity.backImg: ImageView
    get() = findViewById(R.id.backImg)

val Activity.cl_account_login: ConstraintLayout
    get() = findViewById(R.id.cl_account_login)

val Activity.close_img: ImageView
    get() = findViewById(R.id.close_img)

val Activity.customer_icon: ImageView
    get() = findViewById(R.id.customer_icon)

val Activity.get_vcode_tv: TextView
    get() = findViewById(R.id.get_vcode_tv)

val Activity.header_img: ImageView
    get() = findViewById(R.id.header_img)

val Activity.iv_agreement_level: ImageView
    get() = findViewById(R.id.iv_agreement_level)

val Activity.ll_bottom_third_login: LinearLayout
    get() = findViewById(R.id.ll_bottom_third_login)

val Activity.ll_third_login: LinearLayout
    get() = findViewById(R.id.ll_third_login)

val Activity.login_tv: TextView
    get() = findViewById(R.id.login_tv)

val Activity.password_login: TextView
    get() = findViewById(R.id.password_login)

val Activity.password_login_image: ImageView
    get() = findViewById(R.id.password_login_image)

/**
 * Each read returns the same EditText while the content view stays, so a watcher added through one
 * read is still there on the next.
 */
val Activity.phone_et: EditText
    get() = findViewById(R.id.phone_et)

val Activity.qq_iv: ImageView
    get() = findViewById(R.id.qq_iv)

val Activity.remark_tv: TextView
    get() = findViewById(R.id.remark_tv)

/**
 * The declared type has to match the view under this id in the layout; any other class there makes
 * the read fail on the cast.
 */
val Activity.third_login_qq_fl: FrameLayout
    get() = findViewById(R.id.third_login_qq_fl)

val Activity.third_login_wx_fl: FrameLayout
    get() = findViewById(R.id.third_login_wx_fl)

/**
 * findViewById returns the first view with this id in the content. A layout that includes another
 * one with a title_tv therefore gets whichever comes first.
 */
val Activity.title_tv: TextView
    get() = findViewById(R.id.title_tv)

val Activity.title_tv_image: ImageView
    get() = findViewById(R.id.title_tv_image)

val Activity.vcode_et: EditText
    get() = findViewById(R.id.vcode_et)

val Activity.wx_iv: ImageView
    get() = findViewById(R.id.wx_iv)
