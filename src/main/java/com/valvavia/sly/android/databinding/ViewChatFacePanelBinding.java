/*
 * Binds the view_chat_face_panel merge layout. inflate adds its views directly to a required
 * parent and then binds that parent, so the root is the caller's container. bind looks up a close
 * image, a RecyclerView and a ViewPager in that order, and throws naming the first absent id.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.valvavia.sly.android.R;

/**
 * The views of the view_chat_face_panel layout that the code reads, plus its root.
 */
public final class ViewChatFacePanelBinding implements ViewBinding {
  /**
   * Set to the parent passed into inflate, or to any view passed straight to bind.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvFaceTab;

  @NonNull
  public final ViewPager vpFace;

  public ViewChatFacePanelBinding(@NonNull View rootView, @NonNull ImageView ivClose,
      @NonNull RecyclerView rvFaceTab, @NonNull ViewPager vpFace) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rvFaceTab = rvFaceTab;
    this.vpFace = vpFace;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatFacePanelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A <merge> layout has no root of its own: its views go straight into parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this overload attaches the inflated children to it, which a merge
    // layout requires.
    inflater.inflate(R.layout.view_chat_face_panel, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewChatFacePanelBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // A failed lookup breaks out here with id left at the failing id. For example, a missing
    // vp_face leaves id equal to R.id.vp_face for the throw below.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rv_face_tab;
      RecyclerView rvFaceTab = ViewBindings.findChildViewById(rootView, id);
      if (rvFaceTab == null) {
        break missingId;
      }

      id = R.id.vp_face;
      ViewPager vpFace = ViewBindings.findChildViewById(rootView, id);
      if (vpFace == null) {
        break missingId;
      }

      return new ViewChatFacePanelBinding(rootView, ivClose, rvFaceTab, vpFace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
