/*
 * Binds the fragment_advertisement layout: a ConstraintLayout root holding an AppCompatImageView
 * for the ad image and a CompatTextView for the countdown. inflate builds the layout and hands its
 * root to bind. bind finds both children or throws a NullPointerException naming the first missing
 * ID.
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

public final class FragmentAdvertisementBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView adImageView;

  @NonNull
  public final CompatTextView countdownView;

  public FragmentAdvertisementBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView adImageView, @NonNull CompatTextView countdownView) {
    this.rootView = rootView;
    this.adImageView = adImageView;
    this.countdownView = countdownView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdvertisementBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root, with no parent and no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so this always returns the layout root. The
    // view is attached by hand next, and only if asked; a null parent with true throws at addView.
    View root = inflater.inflate(R.layout.fragment_advertisement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdvertisementBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view. ad_image_view is
    // checked first, so it is the one reported if both are absent.
    missingId: {
      id = R.id.ad_image_view;
      AppCompatImageView adImageView = ViewBindings.findChildViewById(rootView, id);
      if (adImageView == null) {
        break missingId;
      }

      id = R.id.countdown_view;
      CompatTextView countdownView = ViewBindings.findChildViewById(rootView, id);
      if (countdownView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentAdvertisementBinding((ConstraintLayout) rootView, adImageView,
          countdownView);
    }
    // Gives the resource name of the missing ID for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
