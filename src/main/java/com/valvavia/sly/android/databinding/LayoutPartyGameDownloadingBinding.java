/*
 * Binds the layout_party_game_downloading layout, whose root is itself a PartyGameDownloadView,
 * and holds no child views. inflate builds that view and passes it to bind, which only checks for
 * null and casts.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valvavia.sly.android.R;
import com.valvavia.sly.android.view.widget.PartyGameDownloadView;

/**
 * The views of the layout_party_game_downloading layout that the code reads, plus its root.
 */
public final class LayoutPartyGameDownloadingBinding implements ViewBinding {
  /**
   * The only field; the layout's root must be a PartyGameDownloadView for bind's cast to succeed.
   */
  @NonNull
  public final PartyGameDownloadView rootView;

  public LayoutPartyGameDownloadingBinding(@NonNull PartyGameDownloadView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public PartyGameDownloadView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPartyGameDownloadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPartyGameDownloadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_party_game_downloading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPartyGameDownloadingBinding bind(@NonNull View rootView) {
    // The parameter is annotated @NonNull, but this explicit check still makes a null argument
    // fail with a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other class fails here with ClassCastException.
    return new LayoutPartyGameDownloadingBinding((PartyGameDownloadView) rootView);
  }
}
