/*
 * Holds the nine child views of the fragment_room_setting layout and its LinearLayout root, so
 * callers reach them through fields instead of repeated lookups. The one-argument inflate calls
 * the three-argument inflate, which inflates the layout and passes its root to bind. bind looks up
 * each child by id in a fixed order and then either builds the object or throws. All fields are
 * final and set once in the constructor, so an instance stays tied to the view tree it was bound
 * to.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;

/**
 * The views of the fragment_room_setting layout that the code reads, plus its root.
 */
public final class FragmentRoomSettingBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so a layout whose root is another type fails there
   * with a ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView clearRoomNameImg;

  @NonNull
  public final ImageView coverInfoImg;

  @NonNull
  public final LinearLayout coverLayout;

  @NonNull
  public final RecyclerView coverRecyclerView;

  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final EditText roomNameEdit;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final CheckBox showRoomCheckbox;

  @NonNull
  public final EditText welcomeMsgEdit;

  /**
   * Stores the given views as they are, with no lookup or null check, so any caller other than
   * bind must supply the views itself.
   */
  public FragmentRoomSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView clearRoomNameImg, @NonNull ImageView coverInfoImg,
      @NonNull LinearLayout coverLayout, @NonNull RecyclerView coverRecyclerView,
      @NonNull EditText passwordEdit, @NonNull EditText roomNameEdit, @NonNull Button saveBtn,
      @NonNull CheckBox showRoomCheckbox, @NonNull EditText welcomeMsgEdit) {
    this.rootView = rootView;
    this.clearRoomNameImg = clearRoomNameImg;
    this.coverInfoImg = coverInfoImg;
    this.coverLayout = coverLayout;
    this.coverRecyclerView = coverRecyclerView;
    this.passwordEdit = passwordEdit;
    this.roomNameEdit = roomNameEdit;
    this.saveBtn = saveBtn;
    this.showRoomCheckbox = showRoomCheckbox;
    this.welcomeMsgEdit = welcomeMsgEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no layout params from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static FragmentRoomSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false here, LayoutInflater still uses a non-null parent to build the root's layout
    // params but returns the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_room_setting, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomSettingBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // A break from this block skips the constructor call and goes to the error path, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.clear_room_name_img;
      ImageView clearRoomNameImg = ViewBindings.findChildViewById(rootView, id);
      if (clearRoomNameImg == null) {
        break missingId;
      }

      id = R.id.cover_info_img;
      ImageView coverInfoImg = ViewBindings.findChildViewById(rootView, id);
      if (coverInfoImg == null) {
        break missingId;
      }

      // Example: if both image views are found but cover_layout is not, id is R.id.cover_layout at
      // the break, and the message ends with its resource name, of the form
      // package:id/cover_layout.
      id = R.id.cover_layout;
      LinearLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
      if (coverLayout == null) {
        break missingId;
      }

      id = R.id.cover_recycler_view;
      RecyclerView coverRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (coverRecyclerView == null) {
        break missingId;
      }

      id = R.id.password_edit;
      EditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.room_name_edit;
      EditText roomNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (roomNameEdit == null) {
        break missingId;
      }

      id = R.id.save_btn;
      Button saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.show_room_checkbox;
      CheckBox showRoomCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (showRoomCheckbox == null) {
        break missingId;
      }

      id = R.id.welcome_msg_edit;
      EditText welcomeMsgEdit = ViewBindings.findChildViewById(rootView, id);
      if (welcomeMsgEdit == null) {
        break missingId;
      }

      return new FragmentRoomSettingBinding((LinearLayout) rootView, clearRoomNameImg, coverInfoImg,
          coverLayout, coverRecyclerView, passwordEdit, roomNameEdit, saveBtn, showRoomCheckbox,
          welcomeMsgEdit);
    }
    // getResourceName turns the numeric id into that readable name; if the id is unknown to these
    // resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
