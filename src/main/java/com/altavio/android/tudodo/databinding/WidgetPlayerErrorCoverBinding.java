/*
 * Binds the widget_player_error_cover layout, a ConstraintLayout root with a message text view and
 * a retry view, both required. The inflate overloads inflate the layout, optionally add it to the
 * parent, and then call bind. bind checks message_view before retry_view and reports the first one
 * missing by its resource name in a NullPointerException.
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

public final class WidgetPlayerErrorCoverBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatTextView messageView;

  @NonNull
  public final CompatTextView retryView;

  public WidgetPlayerErrorCoverBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatTextView messageView, @NonNull CompatTextView retryView) {
    this.root = root;
    this.messageView = messageView;
    this.retryView = retryView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static WidgetPlayerErrorCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPlayerErrorCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below instead of by the inflater, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_player_error_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPlayerErrorCoverBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so the exception can name the missing child. For example, if
    // message_view is absent, retry_view is never searched for.
    missingId: {
      id = R.id.message_view;
      AppCompatTextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.retry_view;
      CompatTextView retryView = ViewBindings.findChildViewById(rootView, id);
      if (retryView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a ConstraintLayout.
      return new WidgetPlayerErrorCoverBinding((ConstraintLayout) rootView, messageView, retryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
