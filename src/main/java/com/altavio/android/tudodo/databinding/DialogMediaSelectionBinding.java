/*
 * Binds the dialog_media_selection layout: a CompatConstraintLayout holding album, camera and
 * cancel text views, plus a divider and a spacer view. The inflate overloads build the tree and
 * hand its root to bind. bind finds all five children by ID and fails with the name of the first
 * one it cannot find.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavio.android.tudodo.R;
import com.bradalin.android.widget.CompatConstraintLayout;
import com.bradalin.android.widget.CompatTextView;

public final class DialogMediaSelectionBinding implements ViewBinding {
  @NonNull
  public final CompatConstraintLayout rootView;

  @NonNull
  public final CompatTextView albumView;

  @NonNull
  public final CompatTextView cameraView;

  @NonNull
  public final CompatTextView cancelView;

  @NonNull
  public final View dividerView;

  /**
   * Kept as a plain View. Only its existence is checked, and no text or image behavior is used.
   */
  @NonNull
  public final View spaceView;

  public DialogMediaSelectionBinding(@NonNull CompatConstraintLayout rootView,
      @NonNull CompatTextView albumView, @NonNull CompatTextView cameraView,
      @NonNull CompatTextView cancelView, @NonNull View dividerView, @NonNull View spaceView) {
    this.rootView = rootView;
    this.albumView = albumView;
    this.cameraView = cameraView;
    this.cancelView = cancelView;
    this.dividerView = dividerView;
    this.spaceView = spaceView;
  }

  @Override
  @NonNull
  public CompatConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMediaSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMediaSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout parameters only. The add happens below when attachToParent is
    // true, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_media_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMediaSelectionBinding bind(@NonNull View rootView) {
    int id;
    // id changes before each lookup so a break carries the missing ID out of the block. Because
    // checks run album, camera, cancel, divider, space, a layout missing both camera_view and
    // space_view is reported as missing camera_view.
    missingId: {
      id = R.id.album_view;
      CompatTextView albumView = ViewBindings.findChildViewById(rootView, id);
      if (albumView == null) {
        break missingId;
      }

      id = R.id.camera_view;
      CompatTextView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.cancel_view;
      CompatTextView cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.space_view;
      View spaceView = ViewBindings.findChildViewById(rootView, id);
      if (spaceView == null) {
        break missingId;
      }

      // All five children have been found by this point. A root that is not a
      // CompatConstraintLayout fails here with ClassCastException.
      return new DialogMediaSelectionBinding((CompatConstraintLayout) rootView, albumView,
          cameraView, cancelView, dividerView, spaceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
