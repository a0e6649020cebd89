/*
 * Binds the view_recommend_hot_society layout: a root LinearLayout holding a refresh image, a
 * RecyclerView and a refresh text. inflate creates the tree, attaches it to a parent only on
 * request, and passes it to bind. bind finds the three children in order and either builds the
 * binding or throws naming the first absent id.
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
 * The views of the view_recommend_hot_society layout that the code reads, plus its root.
 */
public final class ViewRecommendHotSocietyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final RecyclerView rvSociety;

  @NonNull
  public final TextView tvRefresh;

  public ViewRecommendHotSocietyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivRefresh, @NonNull RecyclerView rvSociety, @NonNull TextView tvRefresh) {
    this.rootView = rootView;
    this.ivRefresh = ivRefresh;
    this.rvSociety = rvSociety;
    this.tvRefresh = tvRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRecommendHotSocietyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not derived from any container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRecommendHotSocietyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the new root; adding it to parent is done below.
    View root = inflater.inflate(R.layout.view_recommend_hot_society, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRecommendHotSocietyBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // The three lookups run in field order. For example, if rv_society is missing, id is
    // R.id.rv_society when the block is left.
    missingId: {
      id = R.id.iv_refresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.rv_society;
      RecyclerView rvSociety = ViewBindings.findChildViewById(rootView, id);
      if (rvSociety == null) {
        break missingId;
      }

      id = R.id.tv_refresh;
      TextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ViewRecommendHotSocietyBinding((LinearLayout) rootView, ivRefresh, rvSociety,
          tvRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
