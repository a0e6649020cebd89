/*
 * Binds the view_chat_bottom_input layout, a merge layout whose views are added straight into a
 * caller's parent. inflate checks the parent, inflates into it and then calls bind on that parent,
 * so the binding's root is the caller's own container. bind finds eleven child views in a fixed
 * order: an edit text, five image views, four custom panel views and a FrameLayout. It throws
 * naming the first id it cannot find, and calls the constructor only when all eleven are found.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;
import com.valvavia.sly.android.view.ChatAudioPanelView;
import com.valvavia.sly.android.view.ChatFacePanelView;
import com.valvavia.sly.android.view.ChatMoreActionPanelView;
import com.valvavia.sly.android.view.ChatPartyGamePanelView;

/**
 * The views of the view_chat_bottom_input layout that the code reads, plus its root.
 */
public final class ViewChatBottomInputBinding implements ViewBinding {
  /**
   * Holds whatever view bind was given; after inflate that is the caller's parent, not a view this
   * layout created.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ChatAudioPanelView audioPanel;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final ChatFacePanelView facePanel;

  @NonNull
  public final ChatPartyGamePanelView gamePanel;

  @NonNull
  public final ImageView ivAudio;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final ImageView ivGame;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivQuickAction;

  @NonNull
  public final ChatMoreActionPanelView morePanel;

  @NonNull
  public final FrameLayout panelView;

  public ViewChatBottomInputBinding(@NonNull View rootView, @NonNull ChatAudioPanelView audioPanel,
      @NonNull EditText etInput, @NonNull ChatFacePanelView facePanel,
      @NonNull ChatPartyGamePanelView gamePanel, @NonNull ImageView ivAudio,
      @NonNull ImageView ivEmoji, @NonNull ImageView ivGame, @NonNull ImageView ivMore,
      @NonNull ImageView ivQuickAction, @NonNull ChatMoreActionPanelView morePanel,
      @NonNull FrameLayout panelView) {
    this.rootView = rootView;
    this.audioPanel = audioPanel;
    this.etInput = etInput;
    this.facePanel = facePanel;
    this.gamePanel = gamePanel;
    this.ivAudio = ivAudio;
    this.ivEmoji = ivEmoji;
    this.ivGame = ivGame;
    this.ivMore = ivMore;
    this.ivQuickAction = ivQuickAction;
    this.morePanel = morePanel;
    this.panelView = panelView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatBottomInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A <merge> layout has no root of its own: its views go straight into parent.
    if (parent == null) {
      // The explicit check fails fast even though the parameter is marked non-null, since the
      // annotation alone is not enforced at run time.
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent because parent is non-null. Its return value is
    // not needed, as the merged children now live in parent.
    inflater.inflate(R.layout.view_chat_bottom_input, parent);
    // Looks up the ids among parent's children, which now include the merged views.
    return bind(parent);
  }

  @NonNull
  public static ViewChatBottomInputBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // Lookups run in the order of the constructor's parameters, so when several views are absent
    // only the first in this order is reported. For example, with both face_panel and more_panel
    // absent, the message names face_panel.
    missingId: {
      id = R.id.audio_panel;
      ChatAudioPanelView audioPanel = ViewBindings.findChildViewById(rootView, id);
      if (audioPanel == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.face_panel;
      ChatFacePanelView facePanel = ViewBindings.findChildViewById(rootView, id);
      if (facePanel == null) {
        break missingId;
      }

      id = R.id.game_panel;
      ChatPartyGamePanelView gamePanel = ViewBindings.findChildViewById(rootView, id);
      if (gamePanel == null) {
        break missingId;
      }

      id = R.id.iv_audio;
      ImageView ivAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivAudio == null) {
        break missingId;
      }

      id = R.id.iv_emoji;
      ImageView ivEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivEmoji == null) {
        break missingId;
      }

      id = R.id.iv_game;
      ImageView ivGame = ViewBindings.findChildViewById(rootView, id);
      if (ivGame == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_quick_action;
      ImageView ivQuickAction = ViewBindings.findChildViewById(rootView, id);
      if (ivQuickAction == null) {
        break missingId;
      }

      id = R.id.more_panel;
      ChatMoreActionPanelView morePanel = ViewBindings.findChildViewById(rootView, id);
      if (morePanel == null) {
        break missingId;
      }

      id = R.id.panel_view;
      FrameLayout panelView = ViewBindings.findChildViewById(rootView, id);
      if (panelView == null) {
        break missingId;
      }

      // Reached only after all eleven lookups returned non-null, so every field of the new binding
      // is set.
      return new ViewChatBottomInputBinding(rootView, audioPanel, etInput, facePanel, gamePanel,
          ivAudio, ivEmoji, ivGame, ivMore, ivQuickAction, morePanel, panelView);
    }
    // getResourceName turns the numeric id into its package:id/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
