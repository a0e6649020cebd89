/*
 * Receives taps on one NewGameReserveBean.ReserveBean: its reserve action or the item itself.
 */
package listener

import com.valvavia.sly.android.bean.NewGameReserveBean

interface OnReserveClickListener {
    fun onReserveClick(dataBean: NewGameReserveBean.ReserveBean)

    fun onItemClick(dataBean: NewGameReserveBean.ReserveBean)
}
