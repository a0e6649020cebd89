/*
 * Wraps the inflated activity_recycler_view layout: its LinearLayout root, a HeaderBarView and a
 * RecyclerView. Callers get an instance from inflate, which builds the views and then calls bind,
 * or from bind on a root they already hold. The holder's fields are final and never change after
 * construction.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;
import com.valvavia.sly.android.view.widget.HeaderBarView;

/**
 * The views of the activity_recycler_view layout that the code reads, plus its root.
 */
public final class ActivityRecyclerViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final HeaderBarView headerBarView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Stores its arguments without looking anything up, so a caller using it directly must supply
   * the matching views itself.
   */
  public ActivityRecyclerViewBinding(@NonNull LinearLayout rootView,
      @NonNull HeaderBarView headerBarView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.headerBarView = headerBarView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the call returns the inflated root rather than parent;
    // attaching, when asked, happens on the next lines.
    View root = inflater.inflate(R.layout.activity_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecyclerViewBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // Lookups run header first, then list, so a layout missing both reports header_bar_view; the
    // throw below is reached only by a break.
    missingId: {
      id = R.id.header_bar_view;
      HeaderBarView headerBarView = ViewBindings.findChildViewById(rootView, id);
      if (headerBarView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a LinearLayout.
      return new ActivityRecyclerViewBinding((LinearLayout) rootView, headerBarView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
