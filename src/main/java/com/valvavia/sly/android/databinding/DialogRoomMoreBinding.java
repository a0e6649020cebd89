/*
 * Wraps the inflated dialog_room_more layout: its LinearLayout root and twelve children. These are
 * two SwitchCompat toggles, two buttons, two image views, four text views, a LinearLayout and one
 * view kept as a plain View. Both inflate overloads end in bind, which looks the children up by id
 * in alphabetical order and returns a holder only when all twelve exist.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;

/**
 * The views of the dialog_room_more layout that the code reads, plus its root.
 */
public final class DialogRoomMoreBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchCompat bannerSwitch;

  @NonNull
  public final ImageView copyIdIv;

  @NonNull
  public final Button exitBtn;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final Button muteBtn;

  @NonNull
  public final LinearLayout muteContainer;

  @NonNull
  public final TextView reportTv;

  @NonNull
  public final TextView roomIdTv;

  @NonNull
  public final TextView roomNameTv;

  @NonNull
  public final TextView roomSettingsTv;

  @NonNull
  public final SwitchCompat soundSwitch;

  /**
   * Typed as plain View, so bind accepts any widget class under view_container; callers needing a
   * subtype must cast it themselves.
   */
  @NonNull
  public final View viewContainer;

  /**
   * Stores its arguments as given; with four TextView and two SwitchCompat parameters, swapped
   * arguments compile but wire the wrong views.
   */
  public DialogRoomMoreBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat bannerSwitch,
      @NonNull ImageView copyIdIv, @NonNull Button exitBtn, @NonNull ImageView ivBack,
      @NonNull Button muteBtn, @NonNull LinearLayout muteContainer, @NonNull TextView reportTv,
      @NonNull TextView roomIdTv, @NonNull TextView roomNameTv, @NonNull TextView roomSettingsTv,
      @NonNull SwitchCompat soundSwitch, @NonNull View viewContainer) {
    this.rootView = rootView;
    this.bannerSwitch = bannerSwitch;
    this.copyIdIv = copyIdIv;
    this.exitBtn = exitBtn;
    this.ivBack = ivBack;
    this.muteBtn = muteBtn;
    this.muteContainer = muteContainer;
    this.reportTv = reportTv;
    this.roomIdTv = roomIdTv;
    this.roomNameTv = roomNameTv;
    this.roomSettingsTv = roomSettingsTv;
    this.soundSwitch = soundSwitch;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot true the inflater would hand back parent; keeping it false returns the
    // root that bind needs, while parent still shapes its layout params.
    View root = inflater.inflate(R.layout.dialog_room_more, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoomMoreBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // The labeled block runs the lookups in order and breaks at the first null. Example: with
    // banner_switch and copy_id_iv present but exit_btn absent, id holds exit_btn's id when the
    // break lands on the throw.
    missingId: {
      id = R.id.banner_switch;
      SwitchCompat bannerSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bannerSwitch == null) {
        break missingId;
      }

      id = R.id.copy_id_iv;
      ImageView copyIdIv = ViewBindings.findChildViewById(rootView, id);
      if (copyIdIv == null) {
        break missingId;
      }

      id = R.id.exit_btn;
      Button exitBtn = ViewBindings.findChildViewById(rootView, id);
      if (exitBtn == null) {
        break missingId;
      }

      // R.id.iv_back is one app-wide constant also looked up by other layouts in this package, so
      // only rootView limits where it is searched.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.mute_btn;
      Button muteBtn = ViewBindings.findChildViewById(rootView, id);
      if (muteBtn == null) {
        break missingId;
      }

      id = R.id.mute_container;
      LinearLayout muteContainer = ViewBindings.findChildViewById(rootView, id);
      if (muteContainer == null) {
        break missingId;
      }

      id = R.id.report_tv;
      TextView reportTv = ViewBindings.findChildViewById(rootView, id);
      if (reportTv == null) {
        break missingId;
      }

      id = R.id.room_id_tv;
      TextView roomIdTv = ViewBindings.findChildViewById(rootView, id);
      if (roomIdTv == null) {
        break missingId;
      }

      id = R.id.room_name_tv;
      TextView roomNameTv = ViewBindings.findChildViewById(rootView, id);
      if (roomNameTv == null) {
        break missingId;
      }

      id = R.id.room_settings_tv;
      TextView roomSettingsTv = ViewBindings.findChildViewById(rootView, id);
      if (roomSettingsTv == null) {
        break missingId;
      }

      id = R.id.sound_switch;
      SwitchCompat soundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (soundSwitch == null) {
        break missingId;
      }

      id = R.id.view_container;
      View viewContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewContainer == null) {
        break missingId;
      }

      // ClassCastException results if the root is not a LinearLayout.
      return new DialogRoomMoreBinding((LinearLayout) rootView, bannerSwitch, copyIdIv, exitBtn,
          ivBack, muteBtn, muteContainer, reportTv, roomIdTv, roomNameTv, roomSettingsTv,
          soundSwitch, viewContainer);
    }
    // The name is resolved from whichever id the failed lookup left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
