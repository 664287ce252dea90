/*
 * Holds the activity_picture_slice view tree in typed form: inflate builds it from the layout
 * resource, attaches it if asked, and passes the root to bind for a null check and a cast.
 * rootView and containerLayout are always the same FrameLayout.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altavio.android.tudodo.R;

import java.util.Objects;

/**
 * Binding for activity_picture_slice: the root FrameLayout is itself container_layout, the fragment host.
 */
public final class ActivityPictureSliceBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerLayout;

  public ActivityPictureSliceBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout containerLayout) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPictureSliceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPictureSliceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false defers attaching to the addView below, while the parent still supplies layout
    // params; a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_picture_slice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPictureSliceBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");

    // Throws ClassCastException if the root is not a FrameLayout.
    FrameLayout containerLayout = (FrameLayout) rootView;

    return new ActivityPictureSliceBinding((FrameLayout) rootView, containerLayout);
  }
}
