package listener

import android.view.View

/**
 * A popup's choice confirmed: the tapped view and the item chosen.
 */
interface OnTopicConfirmListener<T> {
    fun onConfirm(view: View?, data: T)
}
