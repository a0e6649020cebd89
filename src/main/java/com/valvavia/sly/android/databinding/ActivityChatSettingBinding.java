/*
 * Gives typed access to the chat settings screen: a header bar, the other user's avatar and
 * nickname, the remark row with its divider, follow, report and clear history rows, and two
 * switches. inflate inflates the layout without attaching it, optionally adds it to the parent,
 * and calls bind. bind checks the thirteen child ids one by one in a fixed order and returns the
 * binding only when all are present. The root has to be a LinearLayout, since bind casts it.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;
import com.valvavia.sly.android.view.widget.HeaderBarView;

/**
 * The views of the activity_chat_setting layout that the code reads, plus its root.
 */
public final class ActivityChatSettingBinding implements ViewBinding {
  /**
   * Public, and also returned by getRoot as the same object.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final HeaderBarView headerBarView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout layoutClearHistory;

  @NonNull
  public final LinearLayout layoutFollow;

  @NonNull
  public final LinearLayout layoutRemark;

  @NonNull
  public final LinearLayout layoutReport;

  @NonNull
  public final LinearLayout layoutUserInfo;

  /**
   * Typed as a plain View, so any view class can fill this slot in the layout.
   */
  @NonNull
  public final View remarkDivider;

  /**
   * switchBlack and switchShield are SwitchCompat; bind assigns the found view to a SwitchCompat
   * variable, so a view of another type under either id fails with ClassCastException rather than
   * the missing id message.
   */
  @NonNull
  public final SwitchCompat switchBlack;

  @NonNull
  public final SwitchCompat switchShield;

  @NonNull
  public final TextView tvFollow;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvRemark;

  /**
   * Public, so a caller can assemble a binding directly; no id is checked on that path.
   */
  public ActivityChatSettingBinding(@NonNull LinearLayout rootView,
      @NonNull HeaderBarView headerBarView, @NonNull ImageView ivAvatar,
      @NonNull LinearLayout layoutClearHistory, @NonNull LinearLayout layoutFollow,
      @NonNull LinearLayout layoutRemark, @NonNull LinearLayout layoutReport,
      @NonNull LinearLayout layoutUserInfo, @NonNull View remarkDivider,
      @NonNull SwitchCompat switchBlack, @NonNull SwitchCompat switchShield,
      @NonNull TextView tvFollow, @NonNull TextView tvNickname, @NonNull TextView tvRemark) {
    this.rootView = rootView;
    this.headerBarView = headerBarView;
    this.ivAvatar = ivAvatar;
    this.layoutClearHistory = layoutClearHistory;
    this.layoutFollow = layoutFollow;
    this.layoutRemark = layoutRemark;
    this.layoutReport = layoutReport;
    this.layoutUserInfo = layoutUserInfo;
    this.remarkDivider = remarkDivider;
    this.switchBlack = switchBlack;
    this.switchShield = switchShield;
    this.tvFollow = tvFollow;
    this.tvNickname = tvNickname;
    this.tvRemark = tvRemark;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own top view and lets parent supply
    // layout params; adding it happens only in the next step.
    View root = inflater.inflate(R.layout.activity_chat_setting, parent, false);
    // With the flag true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatSettingBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // Any failed lookup breaks out of this block to the throw; only a complete set reaches the
    // return.
    missingId: {
      // The ids are checked in name order, so the order decides which id gets reported: if both
      // tv_follow and tv_remark are absent, the message names tv_follow, which is checked earlier.
      id = R.id.header_bar_view;
      HeaderBarView headerBarView = ViewBindings.findChildViewById(rootView, id);
      if (headerBarView == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layout_clear_history;
      LinearLayout layoutClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutClearHistory == null) {
        break missingId;
      }

      id = R.id.layout_follow;
      LinearLayout layoutFollow = ViewBindings.findChildViewById(rootView, id);
      if (layoutFollow == null) {
        break missingId;
      }

      id = R.id.layout_remark;
      LinearLayout layoutRemark = ViewBindings.findChildViewById(rootView, id);
      if (layoutRemark == null) {
        break missingId;
      }

      id = R.id.layout_report;
      LinearLayout layoutReport = ViewBindings.findChildViewById(rootView, id);
      if (layoutReport == null) {
        break missingId;
      }

      id = R.id.layout_user_info;
      LinearLayout layoutUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserInfo == null) {
        break missingId;
      }

      id = R.id.remark_divider;
      View remarkDivider = ViewBindings.findChildViewById(rootView, id);
      if (remarkDivider == null) {
        break missingId;
      }

      id = R.id.switch_black;
      SwitchCompat switchBlack = ViewBindings.findChildViewById(rootView, id);
      if (switchBlack == null) {
        break missingId;
      }

      id = R.id.switch_shield;
      SwitchCompat switchShield = ViewBindings.findChildViewById(rootView, id);
      if (switchShield == null) {
        break missingId;
      }

      id = R.id.tv_follow;
      TextView tvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the layout's top view is of another
      // type.
      return new ActivityChatSettingBinding((LinearLayout) rootView, headerBarView, ivAvatar,
          layoutClearHistory, layoutFollow, layoutRemark, layoutReport, layoutUserInfo,
          remarkDivider, switchBlack, switchShield, tvFollow, tvNickname, tvRemark);
    }
    // getResourceName turns the int id into a name like "<package>:id/switch_shield" for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
