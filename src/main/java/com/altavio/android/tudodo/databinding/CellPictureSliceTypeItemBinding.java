/*
 * Wraps the cell_picture_slice_type_item layout, whose root is a single GridLineMarkView. bind
 * only null-checks and casts that root, because there are no children to find.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altavio.android.tudodo.R;
import com.altavio.android.tudodo.common.widget.GridLineMarkView;

import java.util.Objects;

public final class CellPictureSliceTypeItemBinding implements ViewBinding {
  @NonNull
  public final GridLineMarkView rootView;

  @NonNull
  public final GridLineMarkView gridLineView;

  public CellPictureSliceTypeItemBinding(@NonNull GridLineMarkView rootView,
      @NonNull GridLineMarkView gridLineView) {
    this.rootView = rootView;
    this.gridLineView = gridLineView;
  }

  @Override
  @NonNull
  public GridLineMarkView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPictureSliceTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPictureSliceTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation. It is added to the parent only when
    // attachToParent is true, and a null parent at that point throws NullPointerException.
    View root = inflater.inflate(R.layout.cell_picture_slice_type_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPictureSliceTypeItemBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView", before any cast.
    Objects.requireNonNull(rootView, "rootView");

    // gridLineView is the root itself, so both fields hold the same object. Any other root type
    // throws ClassCastException.
    GridLineMarkView gridLineView = (GridLineMarkView) rootView;

    return new CellPictureSliceTypeItemBinding((GridLineMarkView) rootView, gridLineView);
  }
}
