/*
 * Inflates the picture compress layout and binds six required children of its ConstraintLayout
 * root: back button, zoomable PhotoView, save and select-picture texts, title, and top bar.
 * Callers inflate with or without a parent. Either way bind runs on the layout root and fails fast
 * on the first child it cannot find, so a binding never holds a missing view.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.altavio.android.tudodo.R;
import com.altavio.android.tudodo.common.widget.TopBarView;
import com.bradalin.android.widget.CompatTextView;

public final class FragmentPictureCompressBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backView;

  @NonNull
  public final PhotoView pictureView;

  @NonNull
  public final CompatTextView saveView;

  @NonNull
  public final CompatTextView selectPictureView;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final TopBarView topBarView;

  public FragmentPictureCompressBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backView, @NonNull PhotoView pictureView,
      @NonNull CompatTextView saveView, @NonNull CompatTextView selectPictureView,
      @NonNull AppCompatTextView titleView, @NonNull TopBarView topBarView) {
    this.rootView = rootView;
    this.backView = backView;
    this.pictureView = pictureView;
    this.saveView = saveView;
    this.selectPictureView = selectPictureView;
    this.titleView = titleView;
    this.topBarView = topBarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPictureCompressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. LayoutParams from the root tag are then not applied until the
    // view is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPictureCompressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields LayoutParams for that parent while still
    // returning the layout root for bind. The explicit addView then attaches it only when asked,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_picture_compress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPictureCompressBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // Children are resolved in a fixed order, and id is updated before each one. If back_view
      // and picture_view exist but save_view does not, the exception names save_view.
      id = R.id.back_view;
      AppCompatImageView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.picture_view;
      PhotoView pictureView = ViewBindings.findChildViewById(rootView, id);
      if (pictureView == null) {
        break missingId;
      }

      id = R.id.save_view;
      CompatTextView saveView = ViewBindings.findChildViewById(rootView, id);
      if (saveView == null) {
        break missingId;
      }

      id = R.id.select_picture_view;
      CompatTextView selectPictureView = ViewBindings.findChildViewById(rootView, id);
      if (selectPictureView == null) {
        break missingId;
      }

      id = R.id.title_view;
      AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.top_bar_view;
      TopBarView topBarView = ViewBindings.findChildViewById(rootView, id);
      if (topBarView == null) {
        break missingId;
      }

      // All six lookups have passed at this point; the cast fails with ClassCastException if the
      // layout's top element is not a ConstraintLayout.
      return new FragmentPictureCompressBinding((ConstraintLayout) rootView, backView, pictureView,
          saveView, selectPictureView, titleView, topBarView);
    }
    // The resource name has the form package:id/entry, and it is appended to a fixed prefix for
    // the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
