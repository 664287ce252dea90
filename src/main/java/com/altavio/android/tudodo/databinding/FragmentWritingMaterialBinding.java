/*
 * Binds the fragment_writing_material layout: a ConstraintLayout root with a copy text view and an
 * edit field, both required. The inflate overloads inflate the layout, attach it only on request,
 * and then call bind. bind checks copy_writing_view first and writing_edit_view second, and throws
 * at the first one missing.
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
import com.bradalin.android.widget.CompatEditText;
import com.bradalin.android.widget.CompatTextView;

public final class FragmentWritingMaterialBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final CompatTextView copyWritingView;

  @NonNull
  public final CompatEditText writingEditView;

  public FragmentWritingMaterialBinding(@NonNull ConstraintLayout root,
      @NonNull CompatTextView copyWritingView, @NonNull CompatEditText writingEditView) {
    this.root = root;
    this.copyWritingView = copyWritingView;
    this.writingEditView = writingEditView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentWritingMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWritingMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then adding manually means the same root passes into bind
    // whether or not it ends up attached.
    View root = inflater.inflate(R.layout.fragment_writing_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWritingMaterialBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out skips construction and leaves id at the child that was not found. For example,
    // if copy_writing_view is missing, writing_edit_view is never looked up.
    missingId: {
      id = R.id.copy_writing_view;
      CompatTextView copyWritingView = ViewBindings.findChildViewById(rootView, id);
      if (copyWritingView == null) {
        break missingId;
      }

      id = R.id.writing_edit_view;
      CompatEditText writingEditView = ViewBindings.findChildViewById(rootView, id);
      if (writingEditView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other type throws
      // ClassCastException.
      return new FragmentWritingMaterialBinding((ConstraintLayout) rootView, copyWritingView,
          writingEditView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
