/*
 * Wraps the inflated fragment_open_room layout: its LinearLayout root and fourteen children. These
 * are six text views, two edit texts, two image views, a LinearLayout, a RecyclerView, a CheckBox
 * and a RelativeLayout. The inflate overloads build the view tree and pass its root to bind. bind
 * looks each child up by id and constructs the holder only when none is missing.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;

/**
 * The views of the fragment_open_room layout that the code reads, plus its root.
 */
public final class FragmentOpenRoomBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout; getRoot returns this same object.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final ImageView clearNameImg;

  @NonNull
  public final ImageView coverInfoImg;

  @NonNull
  public final LinearLayout coverLayout;

  @NonNull
  public final RecyclerView coverRecyclerView;

  @NonNull
  public final TextView modeDescText;

  @NonNull
  public final TextView modeFourText;

  @NonNull
  public final TextView modeTwoText;

  @NonNull
  public final EditText roomNameEdit;

  @NonNull
  public final EditText roomPasswordEdit;

  @NonNull
  public final TextView roomTypeNormalText;

  @NonNull
  public final TextView roomTypeSpecialText;

  @NonNull
  public final CheckBox showRoomCheckBox;

  @NonNull
  public final RelativeLayout startRelay;

  /**
   * Performs no lookup or check; it expects the fifteen views in bind's order, and because six
   * parameters are TextView a swapped argument compiles silently.
   */
  public FragmentOpenRoomBinding(@NonNull LinearLayout rootView, @NonNull TextView agreementText,
      @NonNull ImageView clearNameImg, @NonNull ImageView coverInfoImg,
      @NonNull LinearLayout coverLayout, @NonNull RecyclerView coverRecyclerView,
      @NonNull TextView modeDescText, @NonNull TextView modeFourText, @NonNull TextView modeTwoText,
      @NonNull EditText roomNameEdit, @NonNull EditText roomPasswordEdit,
      @NonNull TextView roomTypeNormalText, @NonNull TextView roomTypeSpecialText,
      @NonNull CheckBox showRoomCheckBox, @NonNull RelativeLayout startRelay) {
    this.rootView = rootView;
    this.agreementText = agreementText;
    this.clearNameImg = clearNameImg;
    this.coverInfoImg = coverInfoImg;
    this.coverLayout = coverLayout;
    this.coverRecyclerView = coverRecyclerView;
    this.modeDescText = modeDescText;
    this.modeFourText = modeFourText;
    this.modeTwoText = modeTwoText;
    this.roomNameEdit = roomNameEdit;
    this.roomPasswordEdit = roomPasswordEdit;
    this.roomTypeNormalText = roomTypeNormalText;
    this.roomTypeSpecialText = roomTypeSpecialText;
    this.showRoomCheckBox = showRoomCheckBox;
    this.startRelay = startRelay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOpenRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOpenRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the new root rather than parent, which bind
    // could not use; parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_open_room, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOpenRoomBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // Lookups stop at the first null. Example: if mode_desc_text is absent, the five earlier
    // lookups succeed, the sixth breaks, and the exception names mode_desc_text while later ids go
    // unchecked.
    missingId: {
      id = R.id.agreement_text;
      TextView agreementText = ViewBindings.findChildViewById(rootView, id);
      if (agreementText == null) {
        break missingId;
      }

      id = R.id.clear_name_img;
      ImageView clearNameImg = ViewBindings.findChildViewById(rootView, id);
      if (clearNameImg == null) {
        break missingId;
      }

      id = R.id.cover_info_img;
      ImageView coverInfoImg = ViewBindings.findChildViewById(rootView, id);
      if (coverInfoImg == null) {
        break missingId;
      }

      id = R.id.cover_layout;
      LinearLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
      if (coverLayout == null) {
        break missingId;
      }

      id = R.id.cover_recycler_view;
      // The generic lookup casts at this assignment, so a view with this id that is not a
      // RecyclerView throws ClassCastException instead of taking the missing-view path.
      RecyclerView coverRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (coverRecyclerView == null) {
        break missingId;
      }

      id = R.id.mode_desc_text;
      TextView modeDescText = ViewBindings.findChildViewById(rootView, id);
      if (modeDescText == null) {
        break missingId;
      }

      id = R.id.mode_four_text;
      TextView modeFourText = ViewBindings.findChildViewById(rootView, id);
      if (modeFourText == null) {
        break missingId;
      }

      id = R.id.mode_two_text;
      TextView modeTwoText = ViewBindings.findChildViewById(rootView, id);
      if (modeTwoText == null) {
        break missingId;
      }

      id = R.id.room_name_edit;
      EditText roomNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (roomNameEdit == null) {
        break missingId;
      }

      id = R.id.room_password_edit;
      EditText roomPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (roomPasswordEdit == null) {
        break missingId;
      }

      id = R.id.room_type_normal_text;
      TextView roomTypeNormalText = ViewBindings.findChildViewById(rootView, id);
      if (roomTypeNormalText == null) {
        break missingId;
      }

      id = R.id.room_type_special_text;
      TextView roomTypeSpecialText = ViewBindings.findChildViewById(rootView, id);
      if (roomTypeSpecialText == null) {
        break missingId;
      }

      id = R.id.show_room_check_box;
      CheckBox showRoomCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (showRoomCheckBox == null) {
        break missingId;
      }

      id = R.id.start_relay;
      RelativeLayout startRelay = ViewBindings.findChildViewById(rootView, id);
      if (startRelay == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the root is a LinearLayout.
      return new FragmentOpenRoomBinding((LinearLayout) rootView, agreementText, clearNameImg,
          coverInfoImg, coverLayout, coverRecyclerView, modeDescText, modeFourText, modeTwoText,
          roomNameEdit, roomPasswordEdit, roomTypeNormalText, roomTypeSpecialText, showRoomCheckBox,
          startRelay);
    }
    // Reached only through a break, with id left on the failed lookup; getResourceName turns it
    // into a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
