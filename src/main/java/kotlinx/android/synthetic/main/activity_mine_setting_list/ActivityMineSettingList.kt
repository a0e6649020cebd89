/*
 * Extension properties on Activity reach the settings list layout by id: 15 RelativeLayout rows, 5
 * TextViews and 2 ImageViews. The TextViews are real_name_auth_status, setting_cache_message,
 * setting_gd_message, setting_sort_ball_subtext and setting_ym_message. The ImageViews are
 * iv_new_account and iv_new_realname. Nothing is cached, so every read walks the view tree again,
 * and a missing view throws rather than returning null.
 */
package kotlinx.android.synthetic.main.activity_mine_setting_list

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valvavia.sly.android.R

// The views of layout activity_mine_setting_list that the code reaches by id, found in the activity's content.

val Activity.iv_new_account: ImageView
    get() = findViewById(R.id.iv_new_account)

/**
 * This is an ImageView of its own, apart from the row setting_real_name_auth and the text
 * real_name_auth_status, so each is shown or changed separately.
 */
val Activity.iv_new_realname: ImageView
    get() = findViewById(R.id.iv_new_realname)

val Activity.new_message_notify: RelativeLayout
    get() = findViewById(R.id.new_message_notify)

val Activity.real_name_auth_status: TextView
    get() = findViewById(R.id.real_name_auth_status)

val Activity.setting_account: RelativeLayout
    get() = findViewById(R.id.setting_account)

val Activity.setting_assistant: RelativeLayout
    get() = findViewById(R.id.setting_assistant)

val Activity.setting_cache_message: TextView
    get() = findViewById(R.id.setting_cache_message)

val Activity.setting_clean_cache: RelativeLayout
    get() = findViewById(R.id.setting_clean_cache)

val Activity.setting_game_decode: RelativeLayout
    get() = findViewById(R.id.setting_game_decode)

val Activity.setting_gd_message: TextView
    get() = findViewById(R.id.setting_gd_message)

val Activity.setting_logout: RelativeLayout
    get() = findViewById(R.id.setting_logout)

val Activity.setting_person_info: RelativeLayout
    get() = findViewById(R.id.setting_person_info)

/**
 * It is a separate RelativeLayout from setting_person_info. Code that shows one and hides the
 * other must reach both.
 */
val Activity.setting_person_info_third: RelativeLayout
    get() = findViewById(R.id.setting_person_info_third)

val Activity.setting_privacy: RelativeLayout
    get() = findViewById(R.id.setting_privacy)

val Activity.setting_privacy_sub: RelativeLayout
    get() = findViewById(R.id.setting_privacy_sub)

val Activity.setting_real_name_auth: RelativeLayout
    get() = findViewById(R.id.setting_real_name_auth)

val Activity.setting_room_effect: RelativeLayout
    get() = findViewById(R.id.setting_room_effect)

val Activity.setting_room_info: RelativeLayout
    get() = findViewById(R.id.setting_room_info)

val Activity.setting_sort_ball: RelativeLayout
    get() = findViewById(R.id.setting_sort_ball)

val Activity.setting_sort_ball_subtext: TextView
    get() = findViewById(R.id.setting_sort_ball_subtext)

val Activity.setting_ym_message: TextView
    get() = findViewById(R.id.setting_ym_message)

/**
 * A type changed in the layout must be changed here too, or the read fails on the cast.
 */
val Activity.setting_young_model: RelativeLayout
    get() = findViewById(R.id.setting_young_model)
