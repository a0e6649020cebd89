package listener

import android.view.View

/**
 * The click callback of the app's popups: it gets the view that was tapped (btn_ok, btn_cancel…).
 */
interface OnMyClickListener {
    fun onClick(v: View?)
}
