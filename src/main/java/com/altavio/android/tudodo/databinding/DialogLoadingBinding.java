/*
 * Binds the dialog_loading layout, whose CompatLinearLayout root holds a single message text view.
 * The inflate overloads create the tree and pass its root to bind, which requires that text view
 * before building the holder.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavio.android.tudodo.R;
import com.bradalin.android.widget.CompatLinearLayout;

public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  public final CompatLinearLayout rootView;

  @NonNull
  public final AppCompatTextView messageView;

  public DialogLoadingBinding(@NonNull CompatLinearLayout rootView,
      @NonNull AppCompatTextView messageView) {
    this.rootView = rootView;
    this.messageView = messageView;
  }

  @Override
  @NonNull
  public CompatLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters at inflation. Attaching happens below on
    // request, and a null parent there throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    int id;
    // With one required view, the labeled block either returns the binding or breaks with id set
    // to message_view, which the error then names.
    missingId: {
      id = R.id.message_view;
      AppCompatTextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      // The root must be a CompatLinearLayout, or this cast throws ClassCastException.
      return new DialogLoadingBinding((CompatLinearLayout) rootView, messageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
