/*
 * Binds the view_load_status_big_button layout: a root LinearLayout holding a ProgressBar, a name
 * text and a status GradientProgressTextView. inflate builds the tree, optionally attaches it, and
 * calls bind. bind finds the three children in order and either builds the binding or throws
 * naming the first one absent.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;
import com.valvavia.sly.android.view.widget.GradientProgressTextView;

/**
 * The views of the view_load_status_big_button layout that the code reads, plus its root.
 */
public final class ViewLoadStatusBigButtonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvName;

  /**
   * Found under R.id.tv_status; the generic lookup is assigned to GradientProgressTextView, so a
   * view of another type under that id fails with ClassCastException in bind.
   */
  @NonNull
  public final GradientProgressTextView tvStatus;

  public ViewLoadStatusBigButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull TextView tvName,
      @NonNull GradientProgressTextView tvStatus) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.tvName = tvName;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadStatusBigButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadStatusBigButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params during inflation; attaching is done below so root
    // stays the inflated view.
    View root = inflater.inflate(R.layout.view_load_status_big_button, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadStatusBigButtonBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // Each null result breaks out with id set to that lookup's id, and the shared throw reports
    // it. For example, id is R.id.tv_name if the name text is absent.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_status;
      GradientProgressTextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new ViewLoadStatusBigButtonBinding((LinearLayout) rootView, progressBar, tvName,
          tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
