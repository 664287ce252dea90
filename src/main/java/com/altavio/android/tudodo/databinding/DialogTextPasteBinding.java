/*
 * Binds the dialog_text_paste layout to typed fields: agree and disagree CompatTextViews, content
 * and label AppCompatTextViews, and plain Views for the horizontal and vertical lines under a
 * ConstraintLayout root. This is the same set of IDs and classes as the privacy dialog binding,
 * without the prompt view. inflate creates the view tree and passes its root to bind. bind checks
 * the six IDs in order and throws on the first one absent.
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

public final class DialogTextPasteBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CompatTextView agreeView;

  @NonNull
  public final AppCompatTextView contentView;

  @NonNull
  public final CompatTextView disagreeView;

  @NonNull
  public final View horizontalLineView;

  @NonNull
  public final AppCompatTextView labelView;

  @NonNull
  public final View verticalLineView;

  public DialogTextPasteBinding(@NonNull ConstraintLayout rootView,
      @NonNull CompatTextView agreeView, @NonNull AppCompatTextView contentView,
      @NonNull CompatTextView disagreeView, @NonNull View horizontalLineView,
      @NonNull AppCompatTextView labelView, @NonNull View verticalLineView) {
    this.rootView = rootView;
    this.agreeView = agreeView;
    this.contentView = contentView;
    this.disagreeView = disagreeView;
    this.horizontalLineView = horizontalLineView;
    this.labelView = labelView;
    this.verticalLineView = verticalLineView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextPasteBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the result is detached and has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextPasteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root. Attaching
    // then happens separately, so bind always receives the root it needs.
    View root = inflater.inflate(R.layout.dialog_text_paste, parent, false);
    // Requires a non-null parent whenever this is true; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextPasteBinding bind(@NonNull View rootView) {
    int id;
    // If a lookup returns null, the break jumps past the return. id still holds that view's ID, so
    // the exception names exactly one missing view, the first in this order.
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

      // Typed as plain View, so only the ID has to match, not the class.
      id = R.id.vertical_line_view;
      View verticalLineView = ViewBindings.findChildViewById(rootView, id);
      if (verticalLineView == null) {
        break missingId;
      }

      // Casting requires the inflated or supplied root to be a ConstraintLayout; otherwise this
      // throws ClassCastException.
      return new DialogTextPasteBinding((ConstraintLayout) rootView, agreeView, contentView,
          disagreeView, horizontalLineView, labelView, verticalLineView);
    }
    // The numeric ID is turned into its resource name so the failure can be traced to the layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
