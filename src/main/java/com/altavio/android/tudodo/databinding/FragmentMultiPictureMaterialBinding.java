/*
 * Inflates the multi-picture material layout and gives the caller typed references to its root
 * ConstraintLayout, the list, the save text, the select-all placeholder and the select-all
 * checkbox. Both inflate overloads end in bind. bind looks up each required child by id in a fixed
 * order and builds the binding only when all four are present; otherwise it throws, naming the
 * first id it could not find.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavio.android.tudodo.R;
import com.bradalin.android.widget.CompatTextView;
import com.bradalin.android.widget.CompatView;

public final class FragmentMultiPictureMaterialBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CompatTextView saveView;

  @NonNull
  public final CompatView selectAllPlaceholderView;

  @NonNull
  public final AppCompatCheckBox selectAllView;

  public FragmentMultiPictureMaterialBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull CompatTextView saveView,
      @NonNull CompatView selectAllPlaceholderView, @NonNull AppCompatCheckBox selectAllView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.saveView = saveView;
    this.selectAllPlaceholderView = selectAllPlaceholderView;
    this.selectAllView = selectAllView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiPictureMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build LayoutParams from, so the root's
    // layout_width and layout_height attributes take no effect until some container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiPictureMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching. The parent is passed only so the inflater
    // creates matching LayoutParams, and with false the call returns the layout root rather than
    // the parent, which is the view bind expects. Passing true for attachToParent requires a
    // non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_multi_picture_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiPictureMaterialBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // id is reassigned before every lookup, so at a break it holds the id that failed. For
      // example, if recycler_view is found but save_view is not, the error names save_view.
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

      id = R.id.select_all_placeholder_view;
      CompatView selectAllPlaceholderView = ViewBindings.findChildViewById(rootView, id);
      if (selectAllPlaceholderView == null) {
        break missingId;
      }

      id = R.id.select_all_view;
      AppCompatCheckBox selectAllView = ViewBindings.findChildViewById(rootView, id);
      if (selectAllView == null) {
        break missingId;
      }

      // The cast runs only after every child has been found, so a root that is not a
      // ConstraintLayout raises ClassCastException rather than the missing-view error.
      return new FragmentMultiPictureMaterialBinding((ConstraintLayout) rootView, recyclerView,
          saveView, selectAllPlaceholderView, selectAllView);
    }
    // getResourceName gives the full name in the form package:id/entry, so the message ends with
    // something like ...:id/select_all_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
