/*
 * Wraps the fragment_video_material layout: a ConstraintLayout root with two image views and a
 * save text view, all required. The inflate overloads inflate the layout without attaching it,
 * optionally add it to the parent, and then pass it to bind. bind resolves each child by id and
 * reports the first one missing by its resource name.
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
import com.bradalin.android.widget.CompatTextView;

public final class FragmentVideoMaterialBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView playPreviewView;

  @NonNull
  public final CompatTextView saveView;

  @NonNull
  public final AppCompatImageView videoPreviewView;

  public FragmentVideoMaterialBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatImageView playPreviewView, @NonNull CompatTextView saveView,
      @NonNull AppCompatImageView videoPreviewView) {
    this.root = root;
    this.playPreviewView = playPreviewView;
    this.saveView = saveView;
    this.videoPreviewView = videoPreviewView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentVideoMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the root take layout parameters from parent
    // without being added to it; the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_video_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoMaterialBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched for, so after a break it names the child that was not
    // found.
    missingId: {
      id = R.id.play_preview_view;
      AppCompatImageView playPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (playPreviewView == null) {
        break missingId;
      }

      id = R.id.save_view;
      CompatTextView saveView = ViewBindings.findChildViewById(rootView, id);
      if (saveView == null) {
        break missingId;
      }

      id = R.id.video_preview_view;
      AppCompatImageView videoPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (videoPreviewView == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentVideoMaterialBinding((ConstraintLayout) rootView, playPreviewView,
          saveView, videoPreviewView);
    }
    // getResourceName converts the failing numeric id into a readable name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
