/*
 * The fragment reads gameId from its arguments and loads reviews through HttpUtilV2 with a request
 * code; answers come back through the public on-methods. Writing, editing and replying each open a
 * GameCommentEditPopup whose submit lambda sends the request. A finished write reloads the list,
 * while likes, deletes and refreshes patch commentAdapter in place by id. Whenever the first
 * review may have changed, it is mirrored to the host GameDetailActivity through showCommentList.
 */
package com.valvavia.sly.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.CommentDetailActivity
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.activity.PersonalPageActivity
import com.valvavia.sly.android.adapter.GameDetailCommentCenterAdapter
import com.valvavia.sly.android.bean.comment.GameCommentListBean
import com.valvavia.sly.android.bean.comment.GameCommentListBean.CommentBean
import com.valvavia.sly.android.dialog.GameCommentEditPopup
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.ToastUtil
import listener.OnCommentClickListener

/**
 * The reviews of a game ("gameId"): read, write, edit, reply to and like them.
 */
class GameDetailCommentFragment : Fragment(), BaseView {

    /**
     * These are the request codes passed to HttpUtilV2. onCommentSent uses REQUEST_WRITE to tell a
     * write or edit apart from a reply.
     */
    companion object {
        const val REQUEST_LIST = 1
        const val REQUEST_WRITE = 2
        const val REQUEST_REPLY = 3

        /**
         * gameId is kept in arguments so it survives the system recreating the fragment.
         */
        fun newInstance(gameId: Long): GameDetailCommentFragment {
            return GameDetailCommentFragment().apply {
                arguments = Bundle().apply { putLong("gameId", gameId) }
            }
        }
    }

    /**
     * Read from arguments on every access; the value is 0 when the arguments or the key are
     * missing, since Bundle.getLong defaults to 0.
     */
    private val gameId: Long
        get() = arguments?.getLong("gameId") ?: 0L

    /**
     * Starts with an empty list, is filled by onCommentsLoaded, and is patched in place by the
     * like, delete and refresh handlers.
     */
    private val commentAdapter = GameDetailCommentCenterAdapter(R.layout.item_game_comment, emptyList())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_game_detail_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Review clicks and detail clicks both go to openDetail, which opens
        // CommentDetailActivity.
        commentAdapter.setOnMyClickListener(object : OnCommentClickListener {
            override fun onReplyClick(dataBean: CommentBean) = replyComment(dataBean)

            override fun onCommentClick(dataBean: CommentBean) = openDetail(dataBean)

            override fun onUserClick(dataBean: CommentBean) {
                PersonalPageActivity.start(requireActivity(), dataBean.user?.id.toString())
            }

            // Type 3 marks the liked item as a game review.
            override fun onLikeClick(dataBean: CommentBean) = likeComment(dataBean, 3)

            override fun onEditClick(dataBean: CommentBean) = editComment(dataBean)

            override fun onDetailClick(dataBean: CommentBean) = openDetail(dataBean)

            override fun onRecordClick(dataBean: CommentBean) = showRecord(dataBean)
        })
        view.findViewById<RecyclerView>(R.id.comment_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = commentAdapter
        }
        view.findViewById<View>(R.id.comment_write).setOnClickListener { openCommentEditor() }
        loadComments()
    }

    private fun loadComments() {
        HttpUtilV2.fetchGameComments(this, gameId, REQUEST_LIST)
    }

    private fun openDetail(bean: CommentBean) {
        CommentDetailActivity.start(requireActivity(), bean.id, 0)
    }

    /**
     * The first review, or null when there is none, goes to the host page; under any other host
     * only the list changes.
     */
    fun onCommentsLoaded(item: ResponseItem<List<CommentBean>>?) {
        commentAdapter.setList(item?.data)
        (activity as? GameDetailActivity)?.showCommentList(item?.data?.firstOrNull())
    }

    /**
     * The editor opens empty, and the lambda sends the typed text as a new review, with null in
     * place of a review id.
     */
    fun openCommentEditor() {
        GameCommentEditPopup(requireContext(), getString(R.string.gd_comment_hint), null) {
            HttpUtilV2.writeGameComment(this, gameId, null, it, REQUEST_WRITE)
        }.showPopup()
    }

    /**
     * Differs from openCommentEditor only in the prefilled content and in passing bean.id instead
     * of null; both answers come back under REQUEST_WRITE.
     */
    fun editComment(bean: CommentBean) {
        GameCommentEditPopup(requireContext(), getString(R.string.gd_comment_hint), bean.content) {
            HttpUtilV2.writeGameComment(this, gameId, bean.id, it, REQUEST_WRITE)
        }.showPopup()
    }

    fun replyComment(bean: CommentBean) {
        // The hint is formatted with the replied-to user's nickname, or with an empty string when
        // there is none.
        GameCommentEditPopup(requireContext(), getString(R.string.gd_reply_hint, bean.user?.nickname ?: ""), null) {
            HttpUtilV2.replyGameComment(this, bean.id, it, REQUEST_REPLY)
        }.showPopup()
    }

    /**
     * Likes the review, or takes the like back when it is liked already; type says what is liked
     * (3: a game review).
     */
    fun likeComment(bean: CommentBean, type: Int) {
        // Sends the opposite of bean.liked; the local bean changes only later, in onCommentLiked.
        HttpUtilV2.likeComment(this, bean.id, type, !bean.liked)
    }

    fun onCommentLiked(item: ResponseItem<JsonObject>?, commentId: Long, like: Boolean) {
        // The review is found by id rather than by position, because the list may change while the
        // request runs.
        val index = commentAdapter.data.indexOfFirst { it.id == commentId }
        if (item == null || index < 0) return
        val bean = commentAdapter.data[index]
        bean.liked = like
        // Example: like_num 5 becomes 6 when like is true, and 4 when like is false.
        bean.like_num += if (like) 1 else -1
        commentAdapter.notifyItemChanged(index)
        // Index 0 is the review shown on the host page, so it is updated there too.
        if (index == 0) (activity as? GameDetailActivity)?.showCommentList(bean)
    }

    /**
     * A written, edited or reply answer: reviews are reloaded after writing, a reply is confirmed.
     */
    fun onCommentSent(item: ResponseItem<JsonObject>?, requestCode: Int) {
        if (item == null) return
        // Writes and edits reload the list; any other request code is treated as a reply.
        if (requestCode == REQUEST_WRITE) {
            loadComments()
        } else {
            ToastUtil.show(getString(R.string.gd_reply_sent))
        }
    }

    fun showRecord(bean: CommentBean) {
        ToastUtil.show(getString(R.string.gd_comment_record, AppUtil.formatDuration(bean.play_time)))
    }

    fun deleteComment(id: Long) {
        val index = commentAdapter.data.indexOfFirst { it.id == id }
        if (index >= 0) {
            commentAdapter.removeAt(index)
        }
    }

    /**
     * Puts the changed review in place of the one with that id; without a review the list is
     * reloaded.
     */
    fun refreshComment(bean: GameCommentListBean.CommentBean?, id: Long) {
        val index = commentAdapter.data.indexOfFirst { it.id == id }
        // A null bean, or an id that is not in the list, falls back to reloading the whole list.
        if (bean == null || index < 0) {
            loadComments()
        } else {
            commentAdapter.setData(index, bean)
        }
    }
}
