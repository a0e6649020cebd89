/*
 * Gives typed access to the guard rank screen's one child view, its header bar, inside a
 * FrameLayout root. inflate inflates without attaching, adds the view to the parent on request,
 * and calls bind, which finds the header bar once and throws when it is missing.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;
import com.valvavia.sly.android.view.widget.HeaderBarView;

/**
 * The views of the activity_guard_rank layout that the code reads, plus its root.
 */
public final class ActivityGuardRankBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final HeaderBarView headerBarView;

  /**
   * Public, so a caller can build the binding from views it already holds; no lookup is done on
   * that path.
   */
  public ActivityGuardRankBinding(@NonNull FrameLayout rootView,
      @NonNull HeaderBarView headerBarView) {
    this.rootView = rootView;
    this.headerBarView = headerBarView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuardRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuardRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout params but returns the
    // layout's own top view, which is the root bind expects.
    View root = inflater.inflate(R.layout.activity_guard_rank, parent, false);
    // A true flag requires a non-null parent; the one-argument overload always passes false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuardRankBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // With only one required view, a break here always reports header_bar_view.
    missingId: {
      id = R.id.header_bar_view;
      HeaderBarView headerBarView = ViewBindings.findChildViewById(rootView, id);
      if (headerBarView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the top view is not a FrameLayout.
      return new ActivityGuardRankBinding((FrameLayout) rootView, headerBarView);
    }
    // The full resource name, such as "<package>:id/header_bar_view", goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
