/*
 * Inflates the personal page layout and binds ten required children of its ConstraintLayout root:
 * account, username, avatar, back button, category list, member-info label, date and placeholder,
 * top bar and version text. The inflate overloads produce a view hierarchy and pass its root to
 * bind. bind resolves the children one by one in a fixed order and constructs the binding only
 * when every lookup succeeds. A missing child stops the lookups at once and turns into a
 * NullPointerException that carries that child's resource name. getRoot returns the same
 * ConstraintLayout that bind cast, so the fragment can return it as its content view.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavio.android.tudodo.R;
import com.altavio.android.tudodo.common.widget.TopBarView;

public final class FragmentPersonalBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView accountView;

  @NonNull
  public final AppCompatImageView avatarView;

  @NonNull
  public final AppCompatImageView backView;

  @NonNull
  public final RecyclerView categoryRecyclerView;

  @NonNull
  public final AppCompatTextView memberInfoDateView;

  @NonNull
  public final AppCompatTextView memberInfoLabelView;

  /**
   * Declared as plain View, so the child with this id may be of any view class without failing the
   * typed assignment in bind.
   */
  @NonNull
  public final View memberInfoPlaceholderView;

  @NonNull
  public final TopBarView topBarView;

  @NonNull
  public final AppCompatTextView usernameView;

  @NonNull
  public final AppCompatTextView versionInfoView;

  /**
   * Stores the references as given, with no null or type checks. bind is the path shown that
   * verifies each view exists before calling it.
   */
  public FragmentPersonalBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView accountView, @NonNull AppCompatImageView avatarView,
      @NonNull AppCompatImageView backView, @NonNull RecyclerView categoryRecyclerView,
      @NonNull AppCompatTextView memberInfoDateView,
      @NonNull AppCompatTextView memberInfoLabelView, @NonNull View memberInfoPlaceholderView,
      @NonNull TopBarView topBarView, @NonNull AppCompatTextView usernameView,
      @NonNull AppCompatTextView versionInfoView) {
    this.rootView = rootView;
    this.accountView = accountView;
    this.avatarView = avatarView;
    this.backView = backView;
    this.categoryRecyclerView = categoryRecyclerView;
    this.memberInfoDateView = memberInfoDateView;
    this.memberInfoLabelView = memberInfoLabelView;
    this.memberInfoPlaceholderView = memberInfoPlaceholderView;
    this.topBarView = topBarView;
    this.usernameView = usernameView;
    this.versionInfoView = versionInfoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPersonalBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the caller gets a detached hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the inflated root instead of parent; the parent still supplies
    // LayoutParams, and attachToParent adds the view explicitly. A true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_personal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPersonalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups search the root's children, not the root itself. The first null breaks out with id
      // still set to that child; views already found are discarded.
      id = R.id.account_view;
      AppCompatTextView accountView = ViewBindings.findChildViewById(rootView, id);
      if (accountView == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      AppCompatImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.back_view;
      AppCompatImageView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.category_recycler_view;
      RecyclerView categoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.member_info_date_view;
      AppCompatTextView memberInfoDateView = ViewBindings.findChildViewById(rootView, id);
      if (memberInfoDateView == null) {
        break missingId;
      }

      id = R.id.member_info_label_view;
      AppCompatTextView memberInfoLabelView = ViewBindings.findChildViewById(rootView, id);
      if (memberInfoLabelView == null) {
        break missingId;
      }

      id = R.id.member_info_placeholder_view;
      View memberInfoPlaceholderView = ViewBindings.findChildViewById(rootView, id);
      if (memberInfoPlaceholderView == null) {
        break missingId;
      }

      id = R.id.top_bar_view;
      // findChildViewById is generic, so the assignment casts to TopBarView, and a view of another
      // class under top_bar_view would throw ClassCastException here rather than reach the
      // missing-view path.
      TopBarView topBarView = ViewBindings.findChildViewById(rootView, id);
      if (topBarView == null) {
        break missingId;
      }

      id = R.id.username_view;
      AppCompatTextView usernameView = ViewBindings.findChildViewById(rootView, id);
      if (usernameView == null) {
        break missingId;
      }

      id = R.id.version_info_view;
      AppCompatTextView versionInfoView = ViewBindings.findChildViewById(rootView, id);
      if (versionInfoView == null) {
        break missingId;
      }

      // Reached only when all ten children were non-null; the root cast still requires the
      // layout's top element to be a ConstraintLayout.
      return new FragmentPersonalBinding((ConstraintLayout) rootView, accountView, avatarView,
          backView, categoryRecyclerView, memberInfoDateView, memberInfoLabelView,
          memberInfoPlaceholderView, topBarView, usernameView, versionInfoView);
    }
    // id holds the failing lookup's id, e.g. member_info_date_view if the eight lookups before it
    // succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
