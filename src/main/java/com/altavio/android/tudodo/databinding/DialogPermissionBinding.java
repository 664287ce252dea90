/*
 * Holds typed references to the views of the dialog_permission layout: the root ConstraintLayout
 * and four CompatTextViews for the label, the message and the negative and positive actions. Both
 * inflate overloads build the layout and pass its root to bind. bind looks up each child by ID and
 * throws a NullPointerException naming the first ID it cannot find, so a binding made through
 * inflate or bind always has all four views set.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavio.android.tudodo.R;
import com.bradalin.android.widget.CompatTextView;

public final class DialogPermissionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CompatTextView labelView;

  @NonNull
  public final CompatTextView messageView;

  @NonNull
  public final CompatTextView negativeView;

  @NonNull
  public final CompatTextView positiveView;

  public DialogPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull CompatTextView labelView, @NonNull CompatTextView messageView,
      @NonNull CompatTextView negativeView, @NonNull CompatTextView positiveView) {
    this.rootView = rootView;
    this.labelView = labelView;
    this.messageView = messageView;
    this.negativeView = negativeView;
    this.positiveView = positiveView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated layout's own root
    // rather than the parent. A non-null parent still supplies layout params for that root, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_permission, parent, false);
    // Passing true with a null parent fails here with a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out of this block leaves id holding the
    // first view that was not found. Checks run in field order, so only one missing ID is ever
    // reported.
    missingId: {
      id = R.id.label_view;
      CompatTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.message_view;
      CompatTextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.negative_view;
      CompatTextView negativeView = ViewBindings.findChildViewById(rootView, id);
      if (negativeView == null) {
        break missingId;
      }

      id = R.id.positive_view;
      CompatTextView positiveView = ViewBindings.findChildViewById(rootView, id);
      if (positiveView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root class throws
      // ClassCastException here.
      return new DialogPermissionBinding((ConstraintLayout) rootView, labelView, messageView,
          negativeView, positiveView);
    }
    // Turns the numeric ID into its package-qualified resource name, so the exception message
    // names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
