package com.valvavia.sly.android.activity.game

import com.valvavia.sly.android.activity.BaseActivity

/**
 * The base of the cloud-game screens.
 */
open class BaseGameActivity : BaseActivity()
