/*
 * Binds the dialog_common layout: a ConstraintLayout holding agree and disagree buttons, a label,
 * a message, and a horizontal and a vertical divider. The inflate overloads build the tree and
 * call bind. bind requires all six children and returns a holder whose final fields stay tied to
 * that one tree. Code that already holds an inflated root can call bind directly.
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

public final class DialogCommonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CompatTextView agreeView;

  @NonNull
  public final CompatTextView disagreeView;

  /**
   * Held as a plain View because only its presence and position are used, not any subtype
   * behavior.
   */
  @NonNull
  public final View horizontalLineView;

  @NonNull
  public final AppCompatTextView labelView;

  @NonNull
  public final AppCompatTextView messageView;

  @NonNull
  public final View verticalLineView;

  public DialogCommonBinding(@NonNull ConstraintLayout rootView,
      @NonNull CompatTextView agreeView, @NonNull CompatTextView disagreeView,
      @NonNull View horizontalLineView, @NonNull AppCompatTextView labelView,
      @NonNull AppCompatTextView messageView, @NonNull View verticalLineView) {
    this.rootView = rootView;
    this.agreeView = agreeView;
    this.disagreeView = disagreeView;
    this.horizontalLineView = horizontalLineView;
    this.labelView = labelView;
    this.messageView = messageView;
    this.verticalLineView = verticalLineView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with the parent's layout parameters but is not attached. It is added
    // below only when attachToParent is true, and that path needs a non-null parent or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonBinding bind(@NonNull View rootView) {
    int id;
    // Views are looked up in field order, and id is set before each lookup. When one is null, the
    // break leaves that ID in id for the error below. If label_view and message_view are both
    // missing, the exception names only label_view.
    missingId: {
      id = R.id.agree_view;
      CompatTextView agreeView = ViewBindings.findChildViewById(rootView, id);
      if (agreeView == null) {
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

      id = R.id.message_view;
      AppCompatTextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.vertical_line_view;
      View verticalLineView = ViewBindings.findChildViewById(rootView, id);
      if (verticalLineView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all six
      // lookups have passed.
      return new DialogCommonBinding((ConstraintLayout) rootView, agreeView, disagreeView,
          horizontalLineView, labelView, messageView, verticalLineView);
    }
    // The numeric ID is turned into its resource name so the NullPointerException shows which view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
