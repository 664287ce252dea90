/*
 * Binds the fragment_browser layout to typed fields: a ConstraintLayout root holding a back image,
 * a title text view, a TopBarView and an X5WebView, the last two being project widget classes.
 * inflate creates the tree and passes the root to bind. bind resolves the four IDs in order and
 * either builds the binding or throws for the first ID not found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavio.android.tudodo.R;
import com.altavio.android.tudodo.common.widget.TopBarView;
import com.altavio.android.tudodo.common.widget.X5WebView;

public final class FragmentBrowserBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backView;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final TopBarView topBarView;

  @NonNull
  public final X5WebView webView;

  public FragmentBrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backView, @NonNull AppCompatTextView titleView,
      @NonNull TopBarView topBarView, @NonNull X5WebView webView) {
    this.rootView = rootView;
    this.backView = backView;
    this.titleView = titleView;
    this.topBarView = topBarView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent, so the root is not attached and gets no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached so that bind receives the layout root. A non-null parent is used
    // only for layout params here, and is attached to below only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrowserBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID in id before searching. A null result breaks to the error path with
    // that ID, so exactly one missing view is reported per call.
    missingId: {
      id = R.id.back_view;
      AppCompatImageView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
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

      // The view under web_view must be an X5WebView; another class throws ClassCastException
      // instead of reaching the null check.
      id = R.id.web_view;
      X5WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all four views were found. The root must be a ConstraintLayout for the
      // cast.
      return new FragmentBrowserBinding((ConstraintLayout) rootView, backView, titleView,
          topBarView, webView);
    }
    // Converts the remaining id into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
