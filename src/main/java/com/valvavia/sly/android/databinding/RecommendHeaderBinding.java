/*
 * Binds the recommend_header layout: a LinearLayout root containing a LinearLayout and a TextView.
 * inflate produces the tree and calls bind, which looks up both children in order. It returns the
 * binding only if both are found, and otherwise throws naming the first missing id.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;

/**
 * The views of the recommend_header layout that the code reads, plus its root.
 */
public final class RecommendHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * layoutSearch and tvSearch are found independently under the root, so bind checks each one on
   * its own.
   */
  @NonNull
  public final LinearLayout layoutSearch;

  @NonNull
  public final TextView tvSearch;

  public RecommendHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutSearch,
      @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.layoutSearch = layoutSearch;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only while attachToParent is false, because the true branch calls
   * addView on it.
   */
  @NonNull
  public static RecommendHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recommend_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendHeaderBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // Only two lookups sit in this block, so a failure names either layout_search or tv_search.
    missingId: {
      id = R.id.layout_search;
      LinearLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      // Example: if layout_search is present but tv_search is missing, id is R.id.tv_search when
      // the break leaves the block.
      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // The cast of rootView succeeds only when the layout's root is a LinearLayout.
      return new RecommendHeaderBinding((LinearLayout) rootView, layoutSearch, tvSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
