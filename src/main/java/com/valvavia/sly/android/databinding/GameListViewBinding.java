/*
 * Binds the game_list_view layout, whose LinearLayout root holds a LinearLayout, a RadioGroup, a
 * RecyclerView and a TextView. Both inflate paths go through bind. bind resolves the four children
 * in a fixed order and builds the binding once, or throws naming the first child it could not
 * find.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;

/**
 * The views of the game_list_view layout that the code reads, plus its root.
 */
public final class GameListViewBinding implements ViewBinding {
  /**
   * Cast from the view passed to bind, so the layout root must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llMore;

  @NonNull
  public final RadioGroup rgRankType;

  @NonNull
  public final RecyclerView rvRankList;

  @NonNull
  public final TextView tvTitle;

  public GameListViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llMore,
      @NonNull RadioGroup rgRankType, @NonNull RecyclerView rvRankList, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llMore = llMore;
    this.rgRankType = rgRankType;
    this.rvRankList = rvRankList;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout params during inflation and is joined to the root only when
   * attachToParent is true; in that case a null parent fails at addView.
   */
  @NonNull
  public static GameListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.game_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameListViewBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // On a break from this labelled block, control goes to the lines after it, where id is turned
    // into a resource name for the exception.
    missingId: {
      id = R.id.ll_more;
      LinearLayout llMore = ViewBindings.findChildViewById(rootView, id);
      if (llMore == null) {
        break missingId;
      }

      // Example: if ll_more is found but rg_rank_type is not, id holds R.id.rg_rank_type, and
      // neither rv_rank_list nor tv_title is searched.
      id = R.id.rg_rank_type;
      RadioGroup rgRankType = ViewBindings.findChildViewById(rootView, id);
      if (rgRankType == null) {
        break missingId;
      }

      id = R.id.rv_rank_list;
      RecyclerView rvRankList = ViewBindings.findChildViewById(rootView, id);
      if (rvRankList == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only when all four lookups returned a view of the declared type.
      return new GameListViewBinding((LinearLayout) rootView, llMore, rgRankType, rvRankList,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
