/*
 * Binds the view_chat_audio_record_timer layout, keeping its root LinearLayout, an image and two
 * text views in final fields after one lookup pass. inflate creates the tree, optionally adds it
 * to a parent, and hands it to bind. bind searches for the three ids in a fixed order and builds
 * the binding only when all are present.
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

/**
 * The views of the view_chat_audio_record_timer layout that the code reads, plus its root.
 */
public final class ViewChatAudioRecordTimerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivRecordImg;

  @NonNull
  public final TextView tvCancelTip;

  @NonNull
  public final TextView tvRecordTime;

  public ViewChatAudioRecordTimerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivRecordImg, @NonNull TextView tvCancelTip,
      @NonNull TextView tvRecordTime) {
    this.rootView = rootView;
    this.ivRecordImg = ivRecordImg;
    this.tvCancelTip = tvCancelTip;
    this.tvRecordTime = tvRecordTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatAudioRecordTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the inflater cannot derive layout params from one, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatAudioRecordTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_chat_audio_record_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatAudioRecordTimerBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // The labeled block lets each failed lookup break out with id still holding the id that
    // failed, so the one shared throw after the block can report it.
    missingId: {
      id = R.id.iv_record_img;
      ImageView ivRecordImg = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordImg == null) {
        break missingId;
      }

      id = R.id.tv_cancel_tip;
      TextView tvCancelTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelTip == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      TextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      return new ViewChatAudioRecordTimerBinding((LinearLayout) rootView, ivRecordImg, tvCancelTip,
          tvRecordTime);
    }
    // Example: if iv_record_img is found but tv_cancel_tip is not, id still equals
    // R.id.tv_cancel_tip here, and the message ends with its full resource name in
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
