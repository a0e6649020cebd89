package listener

import android.view.View

/**
 * Hands back a result together with the view that produced it (the button tapped).
 */
interface ResultCallback<T> {
    fun onResult(view: View?, result: T)
}
