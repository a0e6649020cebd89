/*
 * Shows a personal-card chat message: the message's attachment is read as a
 * PersonalCardAttachment, its avatar is loaded through the shared GlideImageLoader, and its
 * nickname and a gender icon are filled in. The binding is inflated and the rounded white
 * background is set once at construction, so bindMessage can then be called for each message.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.R
import com.valvavia.sly.android.api.PersonalCardAttachment
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.databinding.ViewPersonalCardMsgBinding

class PersonalCardMsgView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: ViewPersonalCardMsgBinding

    init {
        binding = ViewPersonalCardMsgBinding.inflate(LayoutInflater.from(context), this)

        setBackgroundResource(R.drawable.shape_white_10)
    }

    fun bindMessage(message: IMMessage) {
        // The cast is unchecked, so a message carrying any other attachment type throws
        // ClassCastException here.
        val attachment = message.attachment as PersonalCardAttachment
        val imageLoader = GlideImageLoader.getInstance()
        imageLoader.loadImage(context, attachment.avatar, binding.ivAvatar)
        binding.tvNickName.text = attachment.nickName
        // Gender 1 gets the male mark and 2 the female mark; any other value leaves ivGender
        // showing whatever image it already had.
        when (attachment.gender) {
            1 -> {
                binding.ivGender.setImageResource(R.drawable.ic_mark_men)
            }
            2 -> {
                binding.ivGender.setImageResource(R.drawable.ic_mark_women)
            }
        }
    }

}
