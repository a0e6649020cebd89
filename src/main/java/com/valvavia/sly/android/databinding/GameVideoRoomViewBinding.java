/*
 * Binds the game_video_room_view layout: a LinearLayout root with seventeen required children,
 * namely two FrameLayouts, an ImageView, six LinearLayouts, six TextViews, a VideoPlayer and a
 * plain View. inflate produces the view tree and passes it to bind. bind looks up every child by
 * id, in the order the fields are declared, and returns a binding holding all of them. The first
 * child that cannot be found stops the process with a NullPointerException that names it, so a
 * partly filled binding is never returned.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;
import com.valvavia.sly.android.view.player.VideoPlayer;

/**
 * The views of the game_video_room_view layout that the code reads, plus its root.
 */
public final class GameVideoRoomViewBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so this layout's root must be one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout flVideo;

  @NonNull
  public final FrameLayout flVideoCover;

  @NonNull
  public final ImageView ivGameImage;

  @NonNull
  public final LinearLayout llGameInfo;

  @NonNull
  public final LinearLayout llPosts;

  @NonNull
  public final LinearLayout llRooms;

  @NonNull
  public final LinearLayout llScore;

  @NonNull
  public final LinearLayout llSocieties;

  @NonNull
  public final LinearLayout llStatistics;

  @NonNull
  public final TextView tvGameInfo;

  @NonNull
  public final TextView tvGameName;

  @NonNull
  public final TextView tvPosts;

  @NonNull
  public final TextView tvRooms;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvSocieties;

  /**
   * VideoPlayer is a class of this app; bind only requires that the view with id video_player be
   * of that type.
   */
  @NonNull
  public final VideoPlayer videoPlayer;

  /**
   * Typed as plain View, so any view class with id view_video_mask satisfies bind.
   */
  @NonNull
  public final View viewVideoMask;

  /**
   * Arguments must follow the field order; views of the same type, such as the six TextViews, can
   * be swapped without a compile error, so a change here must keep bind's call in step.
   */
  public GameVideoRoomViewBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flVideo,
      @NonNull FrameLayout flVideoCover, @NonNull ImageView ivGameImage,
      @NonNull LinearLayout llGameInfo, @NonNull LinearLayout llPosts,
      @NonNull LinearLayout llRooms, @NonNull LinearLayout llScore,
      @NonNull LinearLayout llSocieties, @NonNull LinearLayout llStatistics,
      @NonNull TextView tvGameInfo, @NonNull TextView tvGameName, @NonNull TextView tvPosts,
      @NonNull TextView tvRooms, @NonNull TextView tvScore, @NonNull TextView tvSocieties,
      @NonNull VideoPlayer videoPlayer, @NonNull View viewVideoMask) {
    this.rootView = rootView;
    this.flVideo = flVideo;
    this.flVideoCover = flVideoCover;
    this.ivGameImage = ivGameImage;
    this.llGameInfo = llGameInfo;
    this.llPosts = llPosts;
    this.llRooms = llRooms;
    this.llScore = llScore;
    this.llSocieties = llSocieties;
    this.llStatistics = llStatistics;
    this.tvGameInfo = tvGameInfo;
    this.tvGameName = tvGameName;
    this.tvPosts = tvPosts;
    this.tvRooms = tvRooms;
    this.tvScore = tvScore;
    this.tvSocieties = tvSocieties;
    this.videoPlayer = videoPlayer;
    this.viewVideoMask = viewVideoMask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameVideoRoomViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachment off and then adds the root to parent only on request; attachToParent
   * true with a null parent fails at addView.
   */
  @NonNull
  public static GameVideoRoomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.game_video_room_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameVideoRoomViewBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // All seventeen lookups sit in this block, and any one of them can break out to the shared
    // error path below.
    missingId: {
      id = R.id.fl_video;
      // A view with this id of a class other than FrameLayout fails at this assignment with
      // ClassCastException rather than reaching the break.
      FrameLayout flVideo = ViewBindings.findChildViewById(rootView, id);
      if (flVideo == null) {
        break missingId;
      }

      id = R.id.fl_video_cover;
      FrameLayout flVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (flVideoCover == null) {
        break missingId;
      }

      id = R.id.iv_game_image;
      ImageView ivGameImage = ViewBindings.findChildViewById(rootView, id);
      if (ivGameImage == null) {
        break missingId;
      }

      id = R.id.ll_game_info;
      LinearLayout llGameInfo = ViewBindings.findChildViewById(rootView, id);
      if (llGameInfo == null) {
        break missingId;
      }

      id = R.id.ll_posts;
      LinearLayout llPosts = ViewBindings.findChildViewById(rootView, id);
      if (llPosts == null) {
        break missingId;
      }

      id = R.id.ll_rooms;
      LinearLayout llRooms = ViewBindings.findChildViewById(rootView, id);
      if (llRooms == null) {
        break missingId;
      }

      id = R.id.ll_score;
      LinearLayout llScore = ViewBindings.findChildViewById(rootView, id);
      if (llScore == null) {
        break missingId;
      }

      id = R.id.ll_societies;
      LinearLayout llSocieties = ViewBindings.findChildViewById(rootView, id);
      if (llSocieties == null) {
        break missingId;
      }

      id = R.id.ll_statistics;
      LinearLayout llStatistics = ViewBindings.findChildViewById(rootView, id);
      if (llStatistics == null) {
        break missingId;
      }

      // Example: if every view up to ll_statistics is found but tv_game_info is not, id is
      // R.id.tv_game_info at the break, and the eight lookups after it never run.
      id = R.id.tv_game_info;
      TextView tvGameInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvGameInfo == null) {
        break missingId;
      }

      id = R.id.tv_game_name;
      TextView tvGameName = ViewBindings.findChildViewById(rootView, id);
      if (tvGameName == null) {
        break missingId;
      }

      id = R.id.tv_posts;
      TextView tvPosts = ViewBindings.findChildViewById(rootView, id);
      if (tvPosts == null) {
        break missingId;
      }

      id = R.id.tv_rooms;
      TextView tvRooms = ViewBindings.findChildViewById(rootView, id);
      if (tvRooms == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_societies;
      TextView tvSocieties = ViewBindings.findChildViewById(rootView, id);
      if (tvSocieties == null) {
        break missingId;
      }

      id = R.id.video_player;
      VideoPlayer videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.view_video_mask;
      // The last lookup; passing it means all seventeen children were found.
      View viewVideoMask = ViewBindings.findChildViewById(rootView, id);
      if (viewVideoMask == null) {
        break missingId;
      }

      // The argument order matches the constructor's parameters exactly, including the six
      // TextViews of the same type.
      return new GameVideoRoomViewBinding((LinearLayout) rootView, flVideo, flVideoCover,
          ivGameImage, llGameInfo, llPosts, llRooms, llScore, llSocieties, llStatistics, tvGameInfo,
          tvGameName, tvPosts, tvRooms, tvScore, tvSocieties, videoPlayer, viewVideoMask);
    }
    // Resolves the failing id to its resource name for the message; an id absent from these
    // resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
