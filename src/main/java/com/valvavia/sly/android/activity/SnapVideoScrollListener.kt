/*
 * Plays only the video of the item that the snap helper settles on in a list. When scrolling
 * stops, it asks the activity's snap helper for the snapped view. If that view's adapter position
 * differs from the last one handled, it stops the players in every attached child and starts the
 * player at the new position.
 */
package com.valvavia.sly.android.activity

import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.valvavia.sly.android.R
import com.valvavia.sly.android.view.player.VideoPlayer

class SnapVideoScrollListener(private val listView: RecyclerView, private val activity: GameDetailActivity) :
    RecyclerView.OnScrollListener() {
    /**
     * Starts at -1, so the first idle state with a snapped item counts as a change.
     */
    var lastPosition = -1

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            (listView.layoutManager as LinearLayoutManager).let { layoutManager ->
                val snapView = activity.snapHelper.findSnapView(layoutManager)
                // A missing snap view maps to -1. If a position was active before, this stops
                // every player but starts none.
                val firstPosition = (snapView?.layoutParams as? RecyclerView.LayoutParams)?.bindingAdapterPosition ?: -1
                if (lastPosition != firstPosition && recyclerView.childCount > 0) {
                    lastPosition = firstPosition
                    // Stop every visible player, then start the one at the snapped position
                    recyclerView.children.iterator().forEach {
                        it.findViewById<VideoPlayer>(R.id.video_player)?.onCompletion()
                    }
                    if (firstPosition > -1) {
                        layoutManager.findViewByPosition(firstPosition)?.let {
                            // The show type is set on the library's shared setting before playback
                            // starts.
                            GSYVideoType.setShowType(4)
                            it.findViewById<VideoPlayer>(R.id.video_player)?.startPlayLogic()
                        }
                    }
                }
            }
        }
    }

}
