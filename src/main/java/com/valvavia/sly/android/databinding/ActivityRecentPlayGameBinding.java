/*
 * Wraps the inflated activity_recent_play_game layout: its LinearLayout root, the
 * ll_installed_game container and the rv_recent_play list. Both inflate overloads end in bind,
 * which looks each child up by id in that order and returns a holder only when both are found.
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

/**
 * The views of the activity_recent_play_game layout that the code reads, plus its root.
 */
public final class ActivityRecentPlayGameBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llInstalledGame;

  @NonNull
  public final RecyclerView rvRecentPlay;

  public ActivityRecentPlayGameBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llInstalledGame, @NonNull RecyclerView rvRecentPlay) {
    this.rootView = rootView;
    this.llInstalledGame = llInstalledGame;
    this.rvRecentPlay = rvRecentPlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecentPlayGameBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecentPlayGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root its layout params yet returns the root
    // itself; adding it to parent is done by hand below.
    View root = inflater.inflate(R.layout.activity_recent_play_game, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since attaching was requested.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecentPlayGameBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.ll_installed_game;
      // findChildViewById is generic, so a view found under this id but of another class fails
      // with ClassCastException on this assignment rather than returning null.
      LinearLayout llInstalledGame = ViewBindings.findChildViewById(rootView, id);
      if (llInstalledGame == null) {
        break missingId;
      }

      id = R.id.rv_recent_play;
      RecyclerView rvRecentPlay = ViewBindings.findChildViewById(rootView, id);
      if (rvRecentPlay == null) {
        break missingId;
      }

      return new ActivityRecentPlayGameBinding((LinearLayout) rootView, llInstalledGame,
          rvRecentPlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
