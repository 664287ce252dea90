/*
 * Binds the widget_player_controller_cover layout, whose ConstraintLayout root holds a top bar, a
 * bottom controller area, back and play/pause images, a seek bar and three text views. Both
 * inflate overloads inflate the layout, attach it only on request, and pass the root to bind. bind
 * looks up eight children by id in a fixed order and throws at the first one missing. It also
 * stores the root view twice, once as root and once as rootLayout, so both fields always refer to
 * the same object.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavio.android.tudodo.R;
import com.altavio.android.tudodo.common.widget.TopBarView;

public final class WidgetPlayerControllerCoverBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView backView;

  @NonNull
  public final ConstraintLayout bottomControllerLayout;

  @NonNull
  public final AppCompatTextView currentTimeView;

  @NonNull
  public final AppCompatImageView playOrPauseControllerView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatSeekBar seekBarView;

  /**
   * topControllerLayout is a TopBarView, not a plain layout, despite its name.
   */
  @NonNull
  public final TopBarView topControllerLayout;

  @NonNull
  public final AppCompatTextView totalTimeView;

  @NonNull
  public final AppCompatTextView videoTitleView;

  public WidgetPlayerControllerCoverBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatImageView backView, @NonNull ConstraintLayout bottomControllerLayout,
      @NonNull AppCompatTextView currentTimeView,
      @NonNull AppCompatImageView playOrPauseControllerView, @NonNull ConstraintLayout rootLayout,
      @NonNull AppCompatSeekBar seekBarView, @NonNull TopBarView topControllerLayout,
      @NonNull AppCompatTextView totalTimeView, @NonNull AppCompatTextView videoTitleView) {
    this.root = root;
    this.backView = backView;
    this.bottomControllerLayout = bottomControllerLayout;
    this.currentTimeView = currentTimeView;
    this.playOrPauseControllerView = playOrPauseControllerView;
    this.rootLayout = rootLayout;
    this.seekBarView = seekBarView;
    this.topControllerLayout = topControllerLayout;
    this.totalTimeView = totalTimeView;
    this.videoTitleView = videoTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static WidgetPlayerControllerCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPlayerControllerCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; parent only supplies layout parameters, and
    // addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_player_controller_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPlayerControllerCoverBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so after a break, id is the first child not found. For example,
    // if back_view is present but bottom_controller_layout is not, the message names
    // bottom_controller_layout and the six lookups after it are skipped.
    missingId: {
      id = R.id.back_view;
      AppCompatImageView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.bottom_controller_layout;
      ConstraintLayout bottomControllerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomControllerLayout == null) {
        break missingId;
      }

      id = R.id.current_time_view;
      AppCompatTextView currentTimeView = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeView == null) {
        break missingId;
      }

      id = R.id.play_or_pause_controller_view;
      AppCompatImageView playOrPauseControllerView = ViewBindings.findChildViewById(rootView, id);
      if (playOrPauseControllerView == null) {
        break missingId;
      }

      // rootLayout is the root view itself rather than a child lookup. It leaves id unchanged and
      // cannot cause a break, but it throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.seek_bar_view;
      AppCompatSeekBar seekBarView = ViewBindings.findChildViewById(rootView, id);
      if (seekBarView == null) {
        break missingId;
      }

      id = R.id.top_controller_layout;
      TopBarView topControllerLayout = ViewBindings.findChildViewById(rootView, id);
      if (topControllerLayout == null) {
        break missingId;
      }

      id = R.id.total_time_view;
      AppCompatTextView totalTimeView = ViewBindings.findChildViewById(rootView, id);
      if (totalTimeView == null) {
        break missingId;
      }

      id = R.id.video_title_view;
      AppCompatTextView videoTitleView = ViewBindings.findChildViewById(rootView, id);
      if (videoTitleView == null) {
        break missingId;
      }

      // root and rootLayout receive the same rootView object, cast to ConstraintLayout.
      return new WidgetPlayerControllerCoverBinding((ConstraintLayout) rootView, backView,
          bottomControllerLayout, currentTimeView, playOrPauseControllerView, rootLayout,
          seekBarView, topControllerLayout, totalTimeView, videoTitleView);
    }
    // id still holds the id that failed, which getResourceName turns into its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
