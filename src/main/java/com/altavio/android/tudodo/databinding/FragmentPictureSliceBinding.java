/*
 * Inflates the picture slice layout and binds eight required children of its ConstraintLayout
 * root. These are the back button, grid-line overlay, square picture view, list, save and
 * select-picture texts, title and top bar. The inflate overloads only create and optionally attach
 * the hierarchy; bind does every child lookup, in a fixed order. bind returns a complete binding
 * or throws a NullPointerException naming the first id it could not resolve. The binding keeps the
 * eight references final, so callers reach these widgets through its fields after one lookup pass.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavio.android.tudodo.R;
import com.altavio.android.tudodo.common.widget.GridLineMarkView;
import com.altavio.android.tudodo.common.widget.SquareImageView;
import com.altavio.android.tudodo.common.widget.TopBarView;
import com.bradalin.android.widget.CompatTextView;

public final class FragmentPictureSliceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backView;

  @NonNull
  public final GridLineMarkView gridLineMarkView;

  /**
   * The picture_view child must be a SquareImageView or a subclass; the assignment in bind casts
   * it, and a plain ImageView there would throw ClassCastException.
   */
  @NonNull
  public final SquareImageView pictureView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CompatTextView saveView;

  @NonNull
  public final CompatTextView selectPictureView;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final TopBarView topBarView;

  public FragmentPictureSliceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backView, @NonNull GridLineMarkView gridLineMarkView,
      @NonNull SquareImageView pictureView, @NonNull RecyclerView recyclerView,
      @NonNull CompatTextView saveView, @NonNull CompatTextView selectPictureView,
      @NonNull AppCompatTextView titleView, @NonNull TopBarView topBarView) {
    this.rootView = rootView;
    this.backView = backView;
    this.gridLineMarkView = gridLineMarkView;
    this.pictureView = pictureView;
    this.recyclerView = recyclerView;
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
  public static FragmentPictureSliceBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching, so the root carries no
    // LayoutParams yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPictureSliceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes LayoutParams; keeping attachToRoot false makes inflate
    // return the layout root that bind must receive. Attaching through addView requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_picture_slice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPictureSliceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // Each lookup searches the root's children, and a miss breaks out with id pointing at that
      // child. With back_view and grid_line_mark_view present but picture_view absent, the
      // exception names picture_view and the two found views are discarded.
      id = R.id.back_view;
      AppCompatImageView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.grid_line_mark_view;
      // GridLineMarkView is typed here by the cast inside the generic lookup; a different class
      // under grid_line_mark_view fails at this assignment, not through the missing-view branch.
      GridLineMarkView gridLineMarkView = ViewBindings.findChildViewById(rootView, id);
      if (gridLineMarkView == null) {
        break missingId;
      }

      id = R.id.picture_view;
      SquareImageView pictureView = ViewBindings.findChildViewById(rootView, id);
      if (pictureView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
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

      // Reached only after all eight lookups returned non-null; the root must still be a
      // ConstraintLayout or the cast throws.
      return new FragmentPictureSliceBinding((ConstraintLayout) rootView, backView,
          gridLineMarkView, pictureView, recyclerView, saveView, selectPictureView, titleView,
          topBarView);
    }
    // Uses the id from the failed lookup, so the message names exactly one view, the earliest
    // missing in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
