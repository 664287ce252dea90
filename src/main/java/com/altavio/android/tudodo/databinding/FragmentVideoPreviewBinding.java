/*
 * Binds the fragment_video_preview layout, a ConstraintLayout root holding one required
 * BaseVideoView. inflate creates the layout and, if asked, adds it to the parent before delegating
 * to bind. bind throws a NullPointerException naming video_view when that child is absent.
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

import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.altavio.android.tudodo.R;

public final class FragmentVideoPreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final BaseVideoView videoView;

  public FragmentVideoPreviewBinding(@NonNull ConstraintLayout root,
      @NonNull BaseVideoView videoView) {
    this.root = root;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled separately by addView, so a true value with a null parent fails
    // there.
    View root = inflater.inflate(R.layout.fragment_video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Because there is only one lookup, any break here always refers to video_view.
    missingId: {
      id = R.id.video_view;
      BaseVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Casting assumes the layout root is a ConstraintLayout.
      return new FragmentVideoPreviewBinding((ConstraintLayout) rootView, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
