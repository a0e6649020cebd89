/*
 * Wraps the inflated fragment_recommend layout: its LinearLayout root, a container, a failure
 * frame, a NestedScrollView, a SmartRefreshLayout and a nested binding for the included
 * recommend_header layout. Both inflate overloads end in bind. bind finds each child by id, wraps
 * the header view through RecommendHeaderBinding.bind, and returns a holder only when all are
 * present.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valvavia.sly.android.R;

/**
 * The views of the fragment_recommend layout that the code reads, plus its root.
 */
public final class FragmentRecommendBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final FrameLayout layoutFailed;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Holds the nested binding object built from the recommend_header view rather than the view
   * itself.
   */
  @NonNull
  public final RecommendHeaderBinding recommendHeader;

  @NonNull
  public final SmartRefreshLayout swipeRefreshLayout;

  public FragmentRecommendBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutContainer, @NonNull FrameLayout layoutFailed,
      @NonNull NestedScrollView nestedScrollView, @NonNull RecommendHeaderBinding recommendHeader,
      @NonNull SmartRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.layoutContainer = layoutContainer;
    this.layoutFailed = layoutFailed;
    this.nestedScrollView = nestedScrollView;
    this.recommendHeader = recommendHeader;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the new root instead of parent; parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_recommend, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecommendBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // The header is checked before swipeRefreshLayout, so a layout missing both reports
    // recommend_header.
    missingId: {
      id = R.id.layout_container;
      LinearLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.layout_failed;
      FrameLayout layoutFailed = ViewBindings.findChildViewById(rootView, id);
      if (layoutFailed == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.recommend_header;
      // Looked up as a plain View because only its presence is checked here; it is turned into a
      // binding on the next step.
      View recommendHeader = ViewBindings.findChildViewById(rootView, id);
      if (recommendHeader == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives a non-null view; any
      // exception it throws propagates past this block's missing-view path.
      RecommendHeaderBinding binding_recommendHeader = RecommendHeaderBinding.bind(recommendHeader);

      id = R.id.swipeRefreshLayout;
      SmartRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the root is a LinearLayout.
      return new FragmentRecommendBinding((LinearLayout) rootView, layoutContainer, layoutFailed,
          nestedScrollView, binding_recommendHeader, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
