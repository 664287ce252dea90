/*
 * Wraps the views of the fragment_single_picture_material layout: a ConstraintLayout root plus
 * four required children found by id. Both inflate overloads end in bind, and bind can also be
 * called directly on a view that is already inflated. bind looks up the children in a fixed order
 * and throws at the first one missing, so an instance only exists once all five fields are set.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.altavio.android.tudodo.R;
import com.altavio.android.tudodo.common.widget.NestedScrollableHostLayout;
import com.bradalin.android.widget.CompatTextView;

public final class FragmentSinglePictureMaterialBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final NestedScrollableHostLayout hostLayout;

  @NonNull
  public final AppCompatTextView pageView;

  @NonNull
  public final CompatTextView saveView;

  @NonNull
  public final ViewPager2 viewPager;

  public FragmentSinglePictureMaterialBinding(@NonNull ConstraintLayout root,
      @NonNull NestedScrollableHostLayout hostLayout, @NonNull AppCompatTextView pageView,
      @NonNull CompatTextView saveView, @NonNull ViewPager2 viewPager) {
    this.root = root;
    this.hostLayout = hostLayout;
    this.pageView = pageView;
    this.saveView = saveView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentSinglePictureMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSinglePictureMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so parent only supplies layout parameters; attaching happens
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_single_picture_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSinglePictureMaterialBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id at the first child not found. For
    // example, if page_view is absent, the message names page_view and the ids after it are never
    // checked.
    missingId: {
      id = R.id.host_layout;
      NestedScrollableHostLayout hostLayout = ViewBindings.findChildViewById(rootView, id);
      if (hostLayout == null) {
        break missingId;
      }

      id = R.id.page_view;
      AppCompatTextView pageView = ViewBindings.findChildViewById(rootView, id);
      if (pageView == null) {
        break missingId;
      }

      id = R.id.save_view;
      CompatTextView saveView = ViewBindings.findChildViewById(rootView, id);
      if (saveView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentSinglePictureMaterialBinding((ConstraintLayout) rootView, hostLayout,
          pageView, saveView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
