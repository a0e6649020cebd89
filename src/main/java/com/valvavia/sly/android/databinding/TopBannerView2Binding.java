/*
 * Binds the top_banner_view2 layout: a LinearLayout root with a Banner and a RecyclerView. inflate
 * passes the inflated root to bind. bind looks up the banner first and the recycler second, and
 * returns a binding only if both exist, otherwise it throws naming the missing one.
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
import com.youth.banner.Banner;

/**
 * The views of the top_banner_view2 layout that the code reads, plus its root.
 */
public final class TopBannerView2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Must be a com.youth.banner Banner with id banner; a view of another class with that id fails
   * bind with ClassCastException.
   */
  @NonNull
  public final Banner banner;

  @NonNull
  public final RecyclerView recycler;

  public TopBannerView2Binding(@NonNull LinearLayout rootView, @NonNull Banner banner,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.banner = banner;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBannerView2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies the root's layout params, and is joined to the root only when attachToParent
   * is true, which then requires a non-null parent.
   */
  @NonNull
  public static TopBannerView2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.top_banner_view2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopBannerView2Binding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // A break from this block carries id, the one whose lookup returned null, to the exception
    // below.
    missingId: {
      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      // Example: if banner is found but recycler is not, the exception names the recycler id
      // instead of the banner id.
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new TopBannerView2Binding((LinearLayout) rootView, banner, recycler);
    }
    // An id not present in these resources makes getResourceName throw Resources.NotFoundException
    // before the NullPointerException is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
