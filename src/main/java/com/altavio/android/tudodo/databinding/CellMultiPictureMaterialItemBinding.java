/*
 * Binds the cell_multi_picture_material_item layout to a check-box image and a square image.
 * inflate builds the tree and passes its root to bind. bind checks that both children exist under
 * a ConstraintLayout root and returns a holder whose final fields stay tied to that one tree.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavio.android.tudodo.R;
import com.altavio.android.tudodo.common.widget.SquareImageView;

public final class CellMultiPictureMaterialItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView checkBoxView;

  @NonNull
  public final SquareImageView imageView;

  public CellMultiPictureMaterialItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView checkBoxView, @NonNull SquareImageView imageView) {
    this.rootView = rootView;
    this.checkBoxView = checkBoxView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellMultiPictureMaterialItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellMultiPictureMaterialItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout parameters here, because attaching is done below when
    // attachToParent is true. Asking to attach with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.cell_multi_picture_material_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellMultiPictureMaterialItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and id is updated before each one. A null result breaks to the
    // code after the block with that ID still held, so if both views are absent, only
    // check_box_view is named.
    missingId: {
      id = R.id.check_box_view;
      AppCompatImageView checkBoxView = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxView == null) {
        break missingId;
      }

      id = R.id.image_view;
      SquareImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout fails this cast with ClassCastException.
      return new CellMultiPictureMaterialItemBinding((ConstraintLayout) rootView, checkBoxView,
          imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
