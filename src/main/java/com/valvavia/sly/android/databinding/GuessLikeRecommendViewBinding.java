/*
 * Binds the guess_like_recommend_view layout: a LinearLayout root with an ImageView, a
 * LinearLayout, a RecyclerView and a TextView. Both inflate methods delegate to bind. bind finds
 * the four children in order and then builds an immutable holder, or throws naming the first one
 * that was not found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;

/**
 * The views of the guess_like_recommend_view layout that the code reads, plus its root.
 */
public final class GuessLikeRecommendViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * ivRefresh and llRefresh are separate children found by their own ids, and both are required
   * for bind to succeed.
   */
  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final LinearLayout llRefresh;

  @NonNull
  public final RecyclerView rvGuessLike;

  @NonNull
  public final TextView tvTitle;

  public GuessLikeRecommendViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRefresh,
      @NonNull LinearLayout llRefresh, @NonNull RecyclerView rvGuessLike,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivRefresh = ivRefresh;
    this.llRefresh = llRefresh;
    this.rvGuessLike = rvGuessLike;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuessLikeRecommendViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is always inflated unattached; it is added to parent only when attachToParent is
   * true, and parent must then be non-null.
   */
  @NonNull
  public static GuessLikeRecommendViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.guess_like_recommend_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuessLikeRecommendViewBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // Breaking out of this block leaves id set to the most recent lookup, the one that returned
    // null.
    missingId: {
      id = R.id.iv_refresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.ll_refresh;
      LinearLayout llRefresh = ViewBindings.findChildViewById(rootView, id);
      if (llRefresh == null) {
        break missingId;
      }

      // Example: if rv_guess_like is missing while iv_refresh and ll_refresh exist, the message
      // names rv_guess_like and tv_title is skipped.
      id = R.id.rv_guess_like;
      RecyclerView rvGuessLike = ViewBindings.findChildViewById(rootView, id);
      if (rvGuessLike == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new GuessLikeRecommendViewBinding((LinearLayout) rootView, ivRefresh, llRefresh,
          rvGuessLike, tvTitle);
    }
    // The name lookup uses rootView's resources, so the id must belong to resources reachable from
    // that view's context.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
