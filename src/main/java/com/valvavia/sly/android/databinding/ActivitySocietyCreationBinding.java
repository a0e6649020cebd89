/*
 * Wraps the inflated activity_society_creation layout: its LinearLayout root and fifteen child
 * views. These are the create button, two check boxes, four AppCompatCheckedTextViews, two text
 * fields, an avatar frame and image, a LinearLayout and three text views. Both inflate overloads
 * funnel into bind, which checks the children by id in alphabetical order of their ids. It returns
 * a holder only when every one is present, and the fields are final and set once.
 */
package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;

/**
 * The views of the activity_society_creation layout that the code reads, plus its root.
 */
public final class ActivitySocietyCreationBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns this same object, so attaching
   * or removing it moves the whole layout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnCreate;

  @NonNull
  public final CheckBox cbGrowthLevel;

  @NonNull
  public final CheckBox cbMemberLimit;

  @NonNull
  public final AppCompatCheckedTextView ctvAllPerson;

  @NonNull
  public final AppCompatCheckedTextView ctvAutoApply;

  @NonNull
  public final AppCompatCheckedTextView ctvPartPerson;

  @NonNull
  public final AppCompatCheckedTextView ctvPerApply;

  @NonNull
  public final EditText etIntroduction;

  @NonNull
  public final EditText etName;

  @NonNull
  public final FrameLayout flAvatar;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout llApplyCondition;

  @NonNull
  public final TextView tvGrowthLevel;

  @NonNull
  public final TextView tvMinus;

  @NonNull
  public final TextView tvPlus;

  /**
   * Takes the sixteen views in the same order bind finds them and stores them without checks; a
   * caller building one by hand must keep that order, since several parameters share a type and a
   * swap would still compile.
   */
  public ActivitySocietyCreationBinding(@NonNull LinearLayout rootView, @NonNull Button btnCreate,
      @NonNull CheckBox cbGrowthLevel, @NonNull CheckBox cbMemberLimit,
      @NonNull AppCompatCheckedTextView ctvAllPerson,
      @NonNull AppCompatCheckedTextView ctvAutoApply,
      @NonNull AppCompatCheckedTextView ctvPartPerson,
      @NonNull AppCompatCheckedTextView ctvPerApply, @NonNull EditText etIntroduction,
      @NonNull EditText etName, @NonNull FrameLayout flAvatar, @NonNull ImageView ivAvatar,
      @NonNull LinearLayout llApplyCondition, @NonNull TextView tvGrowthLevel,
      @NonNull TextView tvMinus, @NonNull TextView tvPlus) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.cbGrowthLevel = cbGrowthLevel;
    this.cbMemberLimit = cbMemberLimit;
    this.ctvAllPerson = ctvAllPerson;
    this.ctvAutoApply = ctvAutoApply;
    this.ctvPartPerson = ctvPartPerson;
    this.ctvPerApply = ctvPerApply;
    this.etIntroduction = etIntroduction;
    this.etName = etName;
    this.flAvatar = flAvatar;
    this.ivAvatar = ivAvatar;
    this.llApplyCondition = llApplyCondition;
    this.tvGrowthLevel = tvGrowthLevel;
    this.tvMinus = tvMinus;
    this.tvPlus = tvPlus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySocietyCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySocietyCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because with true the inflater would return parent; parent is still
    // passed so the root receives layout params suited to it.
    View root = inflater.inflate(R.layout.activity_society_creation, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySocietyCreationBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // Each break skips the return and leaves id on the failed lookup. Example: if cb_member_limit
    // is missing, btn_create and cb_growth_level are found first, the third check breaks, and the
    // message names cb_member_limit; later ids are not checked.
    missingId: {
      id = R.id.btn_create;
      Button btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.cb_growth_level;
      CheckBox cbGrowthLevel = ViewBindings.findChildViewById(rootView, id);
      if (cbGrowthLevel == null) {
        break missingId;
      }

      id = R.id.cb_member_limit;
      CheckBox cbMemberLimit = ViewBindings.findChildViewById(rootView, id);
      if (cbMemberLimit == null) {
        break missingId;
      }

      id = R.id.ctv_all_person;
      // findChildViewById infers its type from this assignment, so a view with this id that is not
      // an AppCompatCheckedTextView raises ClassCastException here instead of reaching the
      // missing-view path.
      AppCompatCheckedTextView ctvAllPerson = ViewBindings.findChildViewById(rootView, id);
      if (ctvAllPerson == null) {
        break missingId;
      }

      id = R.id.ctv_auto_apply;
      AppCompatCheckedTextView ctvAutoApply = ViewBindings.findChildViewById(rootView, id);
      if (ctvAutoApply == null) {
        break missingId;
      }

      id = R.id.ctv_part_person;
      AppCompatCheckedTextView ctvPartPerson = ViewBindings.findChildViewById(rootView, id);
      if (ctvPartPerson == null) {
        break missingId;
      }

      id = R.id.ctv_per_apply;
      AppCompatCheckedTextView ctvPerApply = ViewBindings.findChildViewById(rootView, id);
      if (ctvPerApply == null) {
        break missingId;
      }

      id = R.id.et_introduction;
      EditText etIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (etIntroduction == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.fl_avatar;
      FrameLayout flAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flAvatar == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ll_apply_condition;
      LinearLayout llApplyCondition = ViewBindings.findChildViewById(rootView, id);
      if (llApplyCondition == null) {
        break missingId;
      }

      id = R.id.tv_growth_level;
      TextView tvGrowthLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvGrowthLevel == null) {
        break missingId;
      }

      id = R.id.tv_minus;
      TextView tvMinus = ViewBindings.findChildViewById(rootView, id);
      if (tvMinus == null) {
        break missingId;
      }

      id = R.id.tv_plus;
      TextView tvPlus = ViewBindings.findChildViewById(rootView, id);
      if (tvPlus == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout's root is not a LinearLayout.
      return new ActivitySocietyCreationBinding((LinearLayout) rootView, btnCreate, cbGrowthLevel,
          cbMemberLimit, ctvAllPerson, ctvAutoApply, ctvPartPerson, ctvPerApply, etIntroduction,
          etName, flAvatar, ivAvatar, llApplyCondition, tvGrowthLevel, tvMinus, tvPlus);
    }
    // getResourceName returns a full name of the form package:id/entry, so the message ends with
    // that name for the id the failed lookup left behind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
