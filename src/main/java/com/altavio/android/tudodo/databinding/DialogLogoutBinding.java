/*
 * Binds the dialog_logout layout: a ConstraintLayout holding agree and disagree buttons, label,
 * content and prompt text views, and horizontal and vertical dividers. The inflate overloads build
 * the tree and call bind. bind requires all seven children before it returns a holder with final
 * fields. Code that already holds an inflated root can call bind directly.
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
import com.bradalin.android.widget.CompatTextView;

public final class DialogLogoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CompatTextView agreeView;

  @NonNull
  public final AppCompatTextView contentView;

  @NonNull
  public final CompatTextView disagreeView;

  /**
   * Typed as a plain View because the binding needs only the view itself, not a subclass.
   */
  @NonNull
  public final View horizontalLineView;

  @NonNull
  public final AppCompatTextView labelView;

  @NonNull
  public final AppCompatTextView promptView;

  @NonNull
  public final View verticalLineView;

  public DialogLogoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CompatTextView agreeView, @NonNull AppCompatTextView contentView,
      @NonNull CompatTextView disagreeView, @NonNull View horizontalLineView,
      @NonNull AppCompatTextView labelView, @NonNull AppCompatTextView promptView,
      @NonNull View verticalLineView) {
    this.rootView = rootView;
    this.agreeView = agreeView;
    this.contentView = contentView;
    this.disagreeView = disagreeView;
    this.horizontalLineView = horizontalLineView;
    this.labelView = labelView;
    this.promptView = promptView;
    this.verticalLineView = verticalLineView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent's layout parameters without attaching, and the add follows only
    // when attachToParent is true. A null parent on that path throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogoutBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in field order, and each one stores its ID in id first. The first null
    // result breaks out and is the only one reported. With content_view and prompt_view both
    // absent, the message names content_view, because it is checked earlier.
    missingId: {
      id = R.id.agree_view;
      CompatTextView agreeView = ViewBindings.findChildViewById(rootView, id);
      if (agreeView == null) {
        break missingId;
      }

      id = R.id.content_view;
      AppCompatTextView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.disagree_view;
      CompatTextView disagreeView = ViewBindings.findChildViewById(rootView, id);
      if (disagreeView == null) {
        break missingId;
      }

      id = R.id.horizontal_line_view;
      View horizontalLineView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLineView == null) {
        break missingId;
      }

      id = R.id.label_view;
      AppCompatTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.prompt_view;
      AppCompatTextView promptView = ViewBindings.findChildViewById(rootView, id);
      if (promptView == null) {
        break missingId;
      }

      id = R.id.vertical_line_view;
      View verticalLineView = ViewBindings.findChildViewById(rootView, id);
      if (verticalLineView == null) {
        break missingId;
      }

      // This cast runs only after every child is found. A root of another type then throws
      // ClassCastException, not the missing-view error.
      return new DialogLogoutBinding((ConstraintLayout) rootView, agreeView, contentView,
          disagreeView, horizontalLineView, labelView, promptView, verticalLineView);
    }
    // getResourceName turns the ID into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
