/*
 * Binds the game_index_banner_view layout: a LinearLayout root with a Banner, a button, a
 * RecyclerView and three text views. inflate builds the view tree from the layout resource and
 * passes it to bind. bind searches the tree once per field in a fixed order and returns a fully
 * populated binding, or throws at the first id it cannot find. Callers then use the public final
 * fields directly.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;
import com.youth.banner.Banner;

/**
 * The views of the game_index_banner_view layout that the code reads, plus its root.
 */
public final class GameIndexBannerViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A Banner from the com.youth.banner library; bind requires the view with id banner to be of
   * this type.
   */
  @NonNull
  public final Banner banner;

  @NonNull
  public final Button detailButton;

  @NonNull
  public final RecyclerView gameList;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView tagText;

  @NonNull
  public final TextView titleText;

  public GameIndexBannerViewBinding(@NonNull LinearLayout rootView, @NonNull Banner banner,
      @NonNull Button detailButton, @NonNull RecyclerView gameList, @NonNull TextView subtitleText,
      @NonNull TextView tagText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.banner = banner;
    this.detailButton = detailButton;
    this.gameList = gameList;
    this.subtitleText = subtitleText;
    this.tagText = tagText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameIndexBannerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, since parent.addView is called on it.
   */
  @NonNull
  public static GameIndexBannerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.game_index_banner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameIndexBannerViewBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.banner;
      // findChildViewById is generic, so the cast happens at this assignment: a view with this id
      // of another class throws ClassCastException here rather than the missing-view exception.
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.detail_button;
      Button detailButton = ViewBindings.findChildViewById(rootView, id);
      if (detailButton == null) {
        break missingId;
      }

      // Example: with banner and detail_button present but game_list absent, id is R.id.game_list
      // at the break, and subtitle_text, tag_text and title_text are not looked up.
      id = R.id.game_list;
      RecyclerView gameList = ViewBindings.findChildViewById(rootView, id);
      if (gameList == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tag_text;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new GameIndexBannerViewBinding((LinearLayout) rootView, banner, detailButton, gameList,
          subtitleText, tagText, titleText);
    }
    // Builds the message from the last id assigned, so it always names the first missing view in
    // lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
