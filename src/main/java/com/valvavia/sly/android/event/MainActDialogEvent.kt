package com.valvavia.sly.android.event

/**
 * Asks MainActivity for the dialog of one priority: 1 privacy, 2 youth mode, 3 member expiry,
 * 4 coupon expiry. operation 2 skips the member expiry notice.
 */
class MainActDialogEvent(val priority: Int, val operation: Int = 0) : MessageEvent()
