/*
 * Gives typed access to the friendship invite screen: a back button, the two avatars, a tip text
 * and a list, in a LinearLayout root. inflate inflates without attaching, adds the view to the
 * parent only on request, and calls bind. bind checks the five child ids one at a time and builds
 * the binding only when all are found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;

/**
 * The views of the activity_invite_conclude_friendship layout that the code reads, plus its root.
 */
public final class ActivityInviteConcludeFriendshipBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ImageView friendAvatarIv;

  @NonNull
  public final TextView inviteTipTv;

  @NonNull
  public final ImageView myAvatarIv;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Public, so a binding can be assembled from views already held; no id is verified on that path.
   */
  public ActivityInviteConcludeFriendshipBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backIv, @NonNull ImageView friendAvatarIv, @NonNull TextView inviteTipTv,
      @NonNull ImageView myAvatarIv, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.friendAvatarIv = friendAvatarIv;
    this.inviteTipTv = inviteTipTv;
    this.myAvatarIv = myAvatarIv;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteConcludeFriendshipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteConcludeFriendshipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout's own top view, with parent only lending layout
    // params.
    View root = inflater.inflate(R.layout.activity_invite_conclude_friendship, parent, false);
    // A true flag with a null parent fails at addView; the one-argument overload always passes
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteConcludeFriendshipBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // The ids are checked in name order, so if both friend_avatar_iv and recycler_view are absent,
    // the message names friend_avatar_iv, the earlier one.
    missingId: {
      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.friend_avatar_iv;
      ImageView friendAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (friendAvatarIv == null) {
        break missingId;
      }

      id = R.id.invite_tip_tv;
      TextView inviteTipTv = ViewBindings.findChildViewById(rootView, id);
      if (inviteTipTv == null) {
        break missingId;
      }

      id = R.id.my_avatar_iv;
      ImageView myAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (myAvatarIv == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the top view is not a LinearLayout.
      return new ActivityInviteConcludeFriendshipBinding((LinearLayout) rootView, backIv,
          friendAvatarIv, inviteTipTv, myAvatarIv, recyclerView);
    }
    // The message gets the full resource name, such as "<package>:id/invite_tip_tv".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
