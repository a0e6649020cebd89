/*
 * Binds the view_game_invite_msg layout to an object holding its root LinearLayout and eight child
 * views: a countdown progress view, a logo image, a reply LinearLayout and five text views.
 * inflate builds the tree, optionally attaches it to a parent, and passes the new root to bind.
 * bind looks up the eight ids one by one in a fixed order. It either builds the binding with all
 * of them or throws naming the first id not found, so a caller never gets a binding with a missing
 * view.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;
import com.valvavia.sly.android.view.widget.CountDownProgressView;

/**
 * The views of the view_game_invite_msg layout that the code reads, plus its root.
 */
public final class ViewGameInviteMsgBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind requires the view it receives to be a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CountDownProgressView countdownView;

  @NonNull
  public final ImageView ivGameLogo;

  @NonNull
  public final LinearLayout replyLayout;

  @NonNull
  public final TextView tvGameCode;

  @NonNull
  public final TextView tvGameCodeLabel;

  @NonNull
  public final TextView tvInviteContent;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvStatusBtn;

  public ViewGameInviteMsgBinding(@NonNull LinearLayout rootView,
      @NonNull CountDownProgressView countdownView, @NonNull ImageView ivGameLogo,
      @NonNull LinearLayout replyLayout, @NonNull TextView tvGameCode,
      @NonNull TextView tvGameCodeLabel, @NonNull TextView tvInviteContent,
      @NonNull TextView tvStatus, @NonNull TextView tvStatusBtn) {
    this.rootView = rootView;
    this.countdownView = countdownView;
    this.ivGameLogo = ivGameLogo;
    this.replyLayout = replyLayout;
    this.tvGameCode = tvGameCode;
    this.tvGameCodeLabel = tvGameCodeLabel;
    this.tvInviteContent = tvInviteContent;
    this.tvStatus = tvStatus;
    this.tvStatusBtn = tvStatusBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGameInviteMsgBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the root gets no layout params
    // derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGameInviteMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach false here and adding the view by hand below keeps root as the returned view;
    // attaching during inflation would return parent instead.
    View root = inflater.inflate(R.layout.view_game_invite_msg, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGameInviteMsgBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // Example: a layout holding every view except tv_status_btn passes seven checks, then leaves
    // this block with id equal to R.id.tv_status_btn.
    missingId: {
      id = R.id.countdown_view;
      CountDownProgressView countdownView = ViewBindings.findChildViewById(rootView, id);
      if (countdownView == null) {
        break missingId;
      }

      id = R.id.iv_game_logo;
      ImageView ivGameLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivGameLogo == null) {
        break missingId;
      }

      id = R.id.reply_layout;
      LinearLayout replyLayout = ViewBindings.findChildViewById(rootView, id);
      if (replyLayout == null) {
        break missingId;
      }

      id = R.id.tv_game_code;
      TextView tvGameCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGameCode == null) {
        break missingId;
      }

      id = R.id.tv_game_code_label;
      TextView tvGameCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGameCodeLabel == null) {
        break missingId;
      }

      id = R.id.tv_invite_content;
      TextView tvInviteContent = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteContent == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_status_btn;
      TextView tvStatusBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even though every
      // child was found.
      return new ViewGameInviteMsgBinding((LinearLayout) rootView, countdownView, ivGameLogo,
          replyLayout, tvGameCode, tvGameCodeLabel, tvInviteContent, tvStatus, tvStatusBtn);
    }
    // id still holds the failed lookup's id, and getResourceName turns it into a readable
    // package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
