/*
 * Binds the widget_player_complete_cover layout, a FrameLayout root that holds one required replay
 * image view. inflate creates the layout, adds it to the parent only when asked, and delegates to
 * bind. bind throws a NullPointerException naming replay_view if that child is absent.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavio.android.tudodo.R;

public final class WidgetPlayerCompleteCoverBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final AppCompatImageView replayView;

  public WidgetPlayerCompleteCoverBinding(@NonNull FrameLayout root,
      @NonNull AppCompatImageView replayView) {
    this.root = root;
    this.replayView = replayView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static WidgetPlayerCompleteCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPlayerCompleteCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.widget_player_complete_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPlayerCompleteCoverBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here can only mean replay_view was not found.
    missingId: {
      id = R.id.replay_view;
      AppCompatImageView replayView = ViewBindings.findChildViewById(rootView, id);
      if (replayView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new WidgetPlayerCompleteCoverBinding((FrameLayout) rootView, replayView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
