/*
 * Binds the view_personal_card_msg merge layout. inflate adds its views straight into a required
 * parent and binds that parent, so the root is the caller's container. bind finds an avatar image,
 * a gender image and a nickname text in that order, throwing with the first missing id.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;

/**
 * The views of the view_personal_card_msg layout that the code reads, plus its root.
 */
public final class ViewPersonalCardMsgBinding implements ViewBinding {
  /**
   * After inflate this is the caller's parent; calling bind directly on a container that already
   * holds these views works the same way.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivGender;

  @NonNull
  public final TextView tvNickName;

  public ViewPersonalCardMsgBinding(@NonNull View rootView, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivGender, @NonNull TextView tvNickName) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivGender = ivGender;
    this.tvNickName = tvNickName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPersonalCardMsgBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A <merge> layout has no root of its own: its views go straight into parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because parent is non-null, the children are attached to it during inflation.
    inflater.inflate(R.layout.view_personal_card_msg, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPersonalCardMsgBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // Example: with iv_avatar present and iv_gender absent, the block ends at the second check
    // with id equal to R.id.iv_gender.
    missingId: {
      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_gender;
      ImageView ivGender = ViewBindings.findChildViewById(rootView, id);
      if (ivGender == null) {
        break missingId;
      }

      id = R.id.tv_nick_name;
      TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      // No cast is needed, since the root of a merge layout can be any container.
      return new ViewPersonalCardMsgBinding(rootView, ivAvatar, ivGender, tvNickName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
