/*
 * Wraps the cell_single_picture_material_item layout, whose root is a lone AppCompatImageView. The
 * inflate overloads pass that root to bind, which checks it for null and casts it, with no child
 * lookup.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.altavio.android.tudodo.R;

import java.util.Objects;

public final class CellSinglePictureMaterialItemBinding implements ViewBinding {
  @NonNull
  public final AppCompatImageView rootView;

  @NonNull
  public final AppCompatImageView imageView;

  public CellSinglePictureMaterialItemBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSinglePictureMaterialItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSinglePictureMaterialItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching gives the root matching layout parameters. The add
    // then runs below only if requested, and a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.cell_single_picture_material_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSinglePictureMaterialItemBinding bind(@NonNull View rootView) {
    // A null root is rejected here with the message "rootView".
    Objects.requireNonNull(rootView, "rootView");

    // imageView is the same object as rootView. A root that is not an AppCompatImageView throws
    // ClassCastException.
    AppCompatImageView imageView = (AppCompatImageView) rootView;

    return new CellSinglePictureMaterialItemBinding((AppCompatImageView) rootView, imageView);
  }
}
