/*
 * Gives typed access to the views of the dialog_privacy layout: agree and disagree
 * CompatTextViews, AppCompatTextViews for content, label and prompt, and two plain Views for the
 * horizontal and vertical lines, all under a ConstraintLayout root. inflate builds the layout,
 * optionally attaches it, and hands the root to bind. bind resolves the seven children in a fixed
 * order and stops at the first one missing, reporting its resource name. Fields are final and set
 * once by the constructor.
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

public final class DialogPrivacyBinding implements ViewBinding {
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
  public final AppCompatTextView promptView;

  @NonNull
  public final View verticalLineView;

  public DialogPrivacyBinding(@NonNull ConstraintLayout rootView,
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
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the returned view is always the layout
    // root that bind expects.
    View root = inflater.inflate(R.layout.dialog_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so after any break it still names the view that was
    // absent. The error path then reads id below.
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

      // Both line views are typed as plain View, so any widget class found under this ID is
      // accepted.
      id = R.id.horizontal_line_view;
      View horizontalLineView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLineView == null) {
        break missingId;
      }

      // The permission dialog binding reads the same ID as a CompatTextView. There is no clash
      // because each lookup only searches under the rootView it is given.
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

      // The root must itself be a ConstraintLayout; a different root class throws
      // ClassCastException.
      return new DialogPrivacyBinding((ConstraintLayout) rootView, agreeView, contentView,
          disagreeView, horizontalLineView, labelView, promptView, verticalLineView);
    }
    // Reached only by a break. getResourceName gives the readable name of the missing ID for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
