/*
 * Binds the cell_personal_category_item layout, whose root is a CompatConstraintLayout holding a
 * content text view and a label text view. The inflate overloads create the tree and hand its root
 * to bind, which checks that both children are present before building the holder.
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
import com.bradalin.android.widget.CompatConstraintLayout;

public final class CellPersonalCategoryItemBinding implements ViewBinding {
  @NonNull
  public final CompatConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView contentView;

  @NonNull
  public final AppCompatTextView labelView;

  public CellPersonalCategoryItemBinding(@NonNull CompatConstraintLayout rootView,
      @NonNull AppCompatTextView contentView, @NonNull AppCompatTextView labelView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public CompatConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPersonalCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPersonalCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the root keeps its parent-derived layout parameters and is
    // added below only on request. A null parent combined with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.cell_personal_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPersonalCategoryItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id. A missing view breaks out of the block, and its
    // resource name goes into the NullPointerException message. If both views are missing,
    // content_view is the one named.
    missingId: {
      id = R.id.content_view;
      AppCompatTextView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.label_view;
      AppCompatTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      // The root must be a CompatConstraintLayout, or this cast throws ClassCastException.
      return new CellPersonalCategoryItemBinding((CompatConstraintLayout) rootView, contentView,
          labelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
