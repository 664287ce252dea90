/*
 * Turns the cell_member_product_info_item layout into typed fields. The inflate overloads build
 * the view tree and pass its root to bind, which finds the three text views by ID and builds the
 * holder. Code that already holds an inflated root can call bind directly.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavio.android.tudodo.R;

public final class CellMemberProductInfoItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView amountView;

  @NonNull
  public final AppCompatTextView deadlineView;

  @NonNull
  public final AppCompatTextView describeView;

  /**
   * This is the same object as rootView. bind fills it by casting the root a second time, not by
   * looking up a child.
   */
  @NonNull
  public final ConstraintLayout containerView;

  public CellMemberProductInfoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView amountView, @NonNull AppCompatTextView deadlineView,
      @NonNull AppCompatTextView describeView, @NonNull ConstraintLayout containerView) {
    this.rootView = rootView;
    this.amountView = amountView;
    this.deadlineView = deadlineView;
    this.describeView = describeView;
    this.containerView = containerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellMemberProductInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellMemberProductInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout parameters, but attaching
    // is forced off. The add happens below only when asked for, and a null parent then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.cell_member_product_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellMemberProductInfoItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a null result breaks out with the failing ID still in id.
    // If both deadline_view and describe_view are absent, the error names only deadline_view.
    missingId: {
      id = R.id.amount_view;
      AppCompatTextView amountView = ViewBindings.findChildViewById(rootView, id);
      if (amountView == null) {
        break missingId;
      }

      id = R.id.deadline_view;
      AppCompatTextView deadlineView = ViewBindings.findChildViewById(rootView, id);
      if (deadlineView == null) {
        break missingId;
      }

      id = R.id.describe_view;
      AppCompatTextView describeView = ViewBindings.findChildViewById(rootView, id);
      if (describeView == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout, this line throws ClassCastException instead of the
      // missing-view error.
      ConstraintLayout containerView = (ConstraintLayout) rootView;

      return new CellMemberProductInfoItemBinding((ConstraintLayout) rootView, amountView,
          deadlineView, describeView, containerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
