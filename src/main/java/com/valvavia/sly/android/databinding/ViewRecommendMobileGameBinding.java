/*
 * Holds typed references to the root LinearLayout of the view_recommend_mobile_game layout and to
 * its button and RecyclerView, so callers reach them without looking up ids. Both inflate
 * overloads end in bind, which finds each child by id and throws when one is absent, so a built
 * binding never holds a null view.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;

/**
 * The views of the view_recommend_mobile_game layout that the code reads, plus its root.
 */
public final class ViewRecommendMobileGameBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button mobileAreaButton;

  @NonNull
  public final RecyclerView recyclerView;

  public ViewRecommendMobileGameBinding(@NonNull LinearLayout rootView,
      @NonNull Button mobileAreaButton, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.mobileAreaButton = mobileAreaButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRecommendMobileGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRecommendMobileGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached even when attachToParent is true, and is added to the parent
    // by hand below. The parent is still passed so that the root's layout params are built from
    // it.
    View root = inflater.inflate(R.layout.view_recommend_mobile_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRecommendMobileGameBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // This labeled block lets each failed lookup break out to one shared error path. Reaching the
    // end of the block means a view was missing, and id then holds that view's id for the message.
    missingId: {
      id = R.id.mobile_area_button;
      Button mobileAreaButton = ViewBindings.findChildViewById(rootView, id);
      if (mobileAreaButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast relies on the layout's root being a LinearLayout.
      return new ViewRecommendMobileGameBinding((LinearLayout) rootView, mobileAreaButton,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
