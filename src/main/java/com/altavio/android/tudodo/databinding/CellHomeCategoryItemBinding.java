/*
 * Binds the cell_home_category_item layout to typed fields: inflate creates the views from the
 * resource and optionally attaches the root, then bind looks up the two text views by ID under the
 * root and casts the root. A missing child stops binding with an exception that names the missing
 * ID.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavio.android.tudodo.R;
import com.bradalin.android.widget.CompatConstraintLayout;

/**
 * Binding for cell_home_category_item, a CompatConstraintLayout root with a title and a
 * description.
 */
public final class CellHomeCategoryItemBinding implements ViewBinding {
  @NonNull
  public final CompatConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView descriptionView;

  @NonNull
  public final AppCompatTextView titleView;

  public CellHomeCategoryItemBinding(@NonNull CompatConstraintLayout rootView,
      @NonNull AppCompatTextView descriptionView, @NonNull AppCompatTextView titleView) {
    this.rootView = rootView;
    this.descriptionView = descriptionView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public CompatConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellHomeCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellHomeCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching; addView attaches on request, and a true
    // flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.cell_home_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellHomeCategoryItemBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup break to one shared error path; id always holds
    // the ID that was being searched when the break happened.
    missingId: {
      id = R.id.description_view;
      AppCompatTextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.title_view;
      AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when both children were found; the cast throws ClassCastException if the root
      // is not a CompatConstraintLayout.
      return new CellHomeCategoryItemBinding((CompatConstraintLayout) rootView, descriptionView, titleView);
    }
    // getResourceName turns the numeric ID into its resource name for the message, so a failed
    // title lookup reports the name of title_view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
