/*
 * Gives typed access to the account cancellation screen's views: a title, a content text, a hint
 * and a button-like text, all inside a LinearLayout root. inflate inflates without attaching, adds
 * the view to the parent only on request, then calls bind, which finds each view once and throws
 * if one is missing.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;

/**
 * The views of the activity_cancel_account layout that the code reads, plus its root.
 */
public final class ActivityCancelAccountBinding implements ViewBinding {
  /**
   * Public here as well as returned by getRoot, so callers can use either.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvCancelAccount;

  @NonNull
  public final TextView tvCancelContent;

  @NonNull
  public final TextView tvCancelHint;

  @NonNull
  public final TextView tvCancelTitle;

  /**
   * Public, so code can build a binding from views it already holds; unlike bind, it looks nothing
   * up and checks nothing.
   */
  public ActivityCancelAccountBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCancelAccount, @NonNull TextView tvCancelContent,
      @NonNull TextView tvCancelHint, @NonNull TextView tvCancelTitle) {
    this.rootView = rootView;
    this.tvCancelAccount = tvCancelAccount;
    this.tvCancelContent = tvCancelContent;
    this.tvCancelHint = tvCancelHint;
    this.tvCancelTitle = tvCancelTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCancelAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCancelAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout params while deferring the add
    // until the flag is checked.
    View root = inflater.inflate(R.layout.activity_cancel_account, parent, false);
    // A true flag with a null parent fails at addView; the one-argument overload always passes
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCancelAccountBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // id keeps the last id tried, so after a break it names the missing view.
    missingId: {
      id = R.id.tv_cancel_account;
      TextView tvCancelAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelAccount == null) {
        break missingId;
      }

      id = R.id.tv_cancel_content;
      TextView tvCancelContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelContent == null) {
        break missingId;
      }

      id = R.id.tv_cancel_hint;
      TextView tvCancelHint = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelHint == null) {
        break missingId;
      }

      id = R.id.tv_cancel_title;
      TextView tvCancelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top view is not a LinearLayout.
      return new ActivityCancelAccountBinding((LinearLayout) rootView, tvCancelAccount,
          tvCancelContent, tvCancelHint, tvCancelTitle);
    }
    // The full resource name, for example "<package>:id/tv_cancel_hint", is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
