/*
 * Binds the view_party_game_res_load layout, whose root FrameLayout contains an included layout
 * bound through its own binding class. inflate builds and optionally attaches the tree. bind then
 * finds the included root by id and leaves its children to LayoutPartyGameDownloadingBinding.bind.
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

/**
 * The views of the view_party_game_res_load layout that the code reads, plus its root.
 */
public final class ViewPartyGameResLoadBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * A nested binding rather than a view, so callers reach the included layout's views through it.
   */
  @NonNull
  public final LayoutPartyGameDownloadingBinding layoutDownloading;

  public ViewPartyGameResLoadBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutPartyGameDownloadingBinding layoutDownloading) {
    this.rootView = rootView;
    this.layoutDownloading = layoutDownloading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPartyGameResLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPartyGameResLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_party_game_res_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPartyGameResLoadBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    missingId: {
      // Only the included layout's root is found here; its inner views are left to the nested
      // bind.
      id = R.id.layout_downloading;
      View layoutDownloading = ViewBindings.findChildViewById(rootView, id);
      if (layoutDownloading == null) {
        break missingId;
      }
      // Runs after the null check, so the nested bind always gets a non-null view. Any exception
      // it throws passes up unchanged instead of reaching the throw below.
      LayoutPartyGameDownloadingBinding binding_layoutDownloading = LayoutPartyGameDownloadingBinding.bind(layoutDownloading);

      return new ViewPartyGameResLoadBinding((FrameLayout) rootView, binding_layoutDownloading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
