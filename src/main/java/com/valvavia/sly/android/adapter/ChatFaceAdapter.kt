/*
 * Feeds a grid from a list of face beans that the caller owns, reading the list directly on every
 * call, so a caller that changes the list should call notifyDataSetChanged. getView reuses a
 * recycled row when given one, then fills in its image and name.
 */
package com.valvavia.sly.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.ChatFaceBean

/**
 * The faces of one pack in the face grid: the face's picture over its name.
 */
class ChatFaceAdapter(private val context: Context, private val faces: MutableList<ChatFaceBean>) : BaseAdapter() {

    override fun getCount(): Int {
        return faces.size
    }

    override fun getItem(position: Int): Any {
        return faces[position]
    }

    /**
     * The id is the position itself, so an id follows the slot, not the face, when the list
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view already has the row layout, so only a missing one is inflated;
        // attachToRoot false leaves adding it to the grid.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_chat_face, parent, false)
        val face = faces[position]
        val imageView = view.findViewById<ImageView>(R.id.iv_face)
        // Glide bound to the ImageView drops a load still pending for a recycled row, so an
        // earlier face does not land in it.
        Glide.with(imageView).load(face.dycImg).into(imageView)
        view.findViewById<TextView>(R.id.tv_face_name).text = face.name
        return view
    }
}
