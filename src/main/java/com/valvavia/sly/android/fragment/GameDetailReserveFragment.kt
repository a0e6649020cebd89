package com.valvavia.sly.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.GameDetailActivity

/**
 * The reserve panel of a game not out yet, on its detail page: its button reserves through the
 * page, and refreshReserveState marks it reserved once the page has reserved the game.
 */
class GameDetailReserveFragment : Fragment() {

    private var reserveButton: TextView? = null
    private var reserved = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_game_detail_reserve, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reserveButton = view.findViewById<TextView>(R.id.reserve_btn).apply {
            setOnClickListener { (activity as? GameDetailActivity)?.onReserveClick() }
        }
        showReserveState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        reserveButton = null
    }

    fun refreshReserveState() {
        reserved = true
        showReserveState()
    }

    private fun showReserveState() {
        reserveButton?.apply {
            text = getString(if (reserved) R.string.gd_reserved else R.string.gd_reserve)
            isEnabled = !reserved
        }
    }
}
