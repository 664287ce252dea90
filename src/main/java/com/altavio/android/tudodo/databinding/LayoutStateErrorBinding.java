/*
 * Binds the layout_state_error layout, whose root is a LinearLayout holding a mark image, a
 * message text and a reload view. The inflate overloads produce the root and optionally attach it,
 * then call bind. bind resolves the three children in order and throws a NullPointerException that
 * names the first id it cannot find. As a result, any constructed binding holds all four views.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavio.android.tudodo.R;
import com.bradalin.android.widget.CompatTextView;

public final class LayoutStateErrorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppCompatImageView stateErrorMarkView;

  @NonNull
  public final AppCompatTextView stateErrorMessageText;

  @NonNull
  public final CompatTextView stateErrorReloadView;

  public LayoutStateErrorBinding(@NonNull LinearLayout root,
      @NonNull AppCompatImageView stateErrorMarkView,
      @NonNull AppCompatTextView stateErrorMessageText,
      @NonNull CompatTextView stateErrorReloadView) {
    this.root = root;
    this.stateErrorMarkView = stateErrorMarkView;
    this.stateErrorMessageText = stateErrorMessageText;
    this.stateErrorReloadView = stateErrorReloadView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutStateErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStateErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters here; addView below attaches the root, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_state_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStateErrorBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which id is reported. For example, if both the message and
    // reload views are missing, only state_error_message_text appears in the exception.
    missingId: {
      id = R.id.state_error_mark_view;
      AppCompatImageView stateErrorMarkView = ViewBindings.findChildViewById(rootView, id);
      if (stateErrorMarkView == null) {
        break missingId;
      }

      id = R.id.state_error_message_text;
      AppCompatTextView stateErrorMessageText = ViewBindings.findChildViewById(rootView, id);
      if (stateErrorMessageText == null) {
        break missingId;
      }

      id = R.id.state_error_reload_view;
      CompatTextView stateErrorReloadView = ViewBindings.findChildViewById(rootView, id);
      if (stateErrorReloadView == null) {
        break missingId;
      }

      // Unlike the ConstraintLayout bindings, this one casts the root to LinearLayout, so the
      // layout root must be a LinearLayout.
      return new LayoutStateErrorBinding((LinearLayout) rootView, stateErrorMarkView,
          stateErrorMessageText, stateErrorReloadView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
