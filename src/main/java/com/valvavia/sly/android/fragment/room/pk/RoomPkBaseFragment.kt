/*
 * Base class for the PK panels. It inflates a list layout, binds one shared row adapter, colours
 * it for the user's side and calls loadData when the view is made. Subclasses set the adapter's
 * name, value and action functions, request their data in loadData, and turn answers into rows
 * with rowsOf before passing them to showRows. The side set before the view exists is applied in
 * onViewCreated, and updateUI applies a later change straight away.
 */
package com.valvavia.sly.android.fragment.room.pk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.RequestListener

/**
 * A panel of the PK room's operation area. It knows the screen's orientation and the side (red or
 * blue) of the current user, and shows its rows (from the server) in the side's colour.
 */
open class RoomPkBaseFragment : Fragment(), RequestListener {

    @JvmField protected var isPortrait = true
    /**
     * Chooses the value colour in applySide; until it is set, the red side is assumed.
     */
    @JvmField protected var currentUserBelongToRed = true

    /**
     * Built with the fragment, before any view exists, so subclasses can configure it in their own
     * init blocks.
     */
    protected val rowAdapter = PkRowAdapter()

    open fun getLayoutId(): Int = R.layout.fragment_pk_oper_list

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.pk_oper_list)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = rowAdapter
        }
        applySide()
        // This runs for every new view, so a panel whose view is recreated asks the server again.
        loadData()
    }

    fun setPortrait(isPortrait: Boolean) {
        this.isPortrait = isPortrait
    }

    fun setCurrentUserBelongToRed(isRed: Boolean) {
        currentUserBelongToRed = isRed
    }

    /**
     * Unlike the two setters, this recolours the rows at once.
     */
    open fun updateUI(isPortrait: Boolean, currentUserIsRedUser: Boolean) {
        this.isPortrait = isPortrait
        this.currentUserBelongToRed = currentUserIsRedUser
        applySide()
    }

    /**
     * Asks the server for the panel's rows.
     */
    open fun loadData() {
    }

    private fun applySide() {
        // Without a context (fragment not attached), the colour stays as it was and the rows are
        // not redrawn.
        rowAdapter.sideColor = ContextCompat.getColor(
            requireContextOrNull() ?: return,
            if (currentUserBelongToRed) R.color.pk_red_side else R.color.pk_blue_side
        )
        // Every row is redrawn so that values already shown take the new colour.
        rowAdapter.notifyDataSetChanged()
    }

    private fun requireContextOrNull() = context

    /**
     * The rows of an answer: its data as a list, or the "list" of its data.
     */
    protected fun rowsOf(item: ResponseItem<*>?): List<JsonObject> {
        // Anything that is not a Gson element gives no rows. That covers a null answer, null data
        // and data of another type.
        val data = item?.data as? JsonElement ?: return emptyList()
        val array = when {
            data.isJsonArray -> data.asJsonArray
            // For example, {"list":[{…},{…}]} gives two rows, while a missing "list" or "list":
            // null gives none.
            data.isJsonObject && data.asJsonObject.get("list")?.isJsonArray == true -> data.asJsonObject.getAsJsonArray("list")
            else -> return emptyList()
        }
        // Array elements that are not objects, such as numbers or nulls, are dropped.
        return array.filter { it.isJsonObject }.map { it.asJsonObject }
    }

    protected fun showRows(rows: List<JsonObject>) {
        rowAdapter.setList(rows)
        // The empty view follows the rows, so an empty or failed answer shows it.
        view?.findViewById<View>(R.id.pk_oper_empty)?.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * One row: its name, its value and an optional action (shown when the panel names one).
     */
    class PkRowAdapter : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.item_pk_oper_row) {
        /**
         * 0 means no colour has been chosen, and the value text then keeps its layout colour.
         */
        var sideColor = 0
        var name: (JsonObject) -> String = { "" }
        var value: (JsonObject) -> String = { "" }
        var action: (JsonObject) -> String? = { null }

        init {
            // Lets taps on the action view reach the adapter's item child click listener.
            addChildClickViewIds(R.id.tv_pk_row_action)
        }

        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            holder.setText(R.id.tv_pk_row_name, name(item))
            holder.getView<TextView>(R.id.tv_pk_row_value).apply {
                text = value(item)
                if (sideColor != 0) setTextColor(sideColor)
            }
            val actionText = action(item)
            holder.setText(R.id.tv_pk_row_action, actionText)
            // A null or empty action text hides the action view.
            holder.setGone(R.id.tv_pk_row_action, actionText.isNullOrEmpty())
        }
    }

    companion object {
        fun JsonObject.text(key: String): String {
            val value = get(key)
            // Missing and JSON-null values read as "". Other values go through asString, so the
            // number 5 reads as "5".
            return if (value == null || value.isJsonNull) "" else value.asString
        }

        fun JsonObject.number(key: String): Int {
            val value = get(key)
            // Missing and JSON-null values read as 0. asInt throws on text that is not a number.
            return if (value == null || value.isJsonNull) 0 else value.asInt
        }
    }
}
