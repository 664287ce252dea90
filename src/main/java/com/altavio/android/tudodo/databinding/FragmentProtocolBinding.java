/*
 * Inflates the protocol page layout and binds its back button, progress bar, title, top bar and a
 * LollipopFixedWebView under a ConstraintLayout root. inflate creates the hierarchy, optionally
 * attaches it, and passes the layout root to bind. bind resolves the five children in a fixed
 * order and builds the binding only when all are found; otherwise it throws with the first missing
 * id's resource name.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavio.android.tudodo.R;
import com.altavio.android.tudodo.common.widget.LollipopFixedWebView;
import com.altavio.android.tudodo.common.widget.TopBarView;

public final class FragmentProtocolBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backView;

  /**
   * The platform ProgressBar, not an AppCompat type; the progress_bar child only needs to be a
   * ProgressBar or subclass.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final TopBarView topBarView;

  @NonNull
  public final LollipopFixedWebView webView;

  public FragmentProtocolBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backView, @NonNull ProgressBar progressBar,
      @NonNull AppCompatTextView titleView, @NonNull TopBarView topBarView,
      @NonNull LollipopFixedWebView webView) {
    this.rootView = rootView;
    this.backView = backView;
    this.progressBar = progressBar;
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
  public static FragmentProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the root's own layout attributes wait until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, while parent still supplies
    // LayoutParams. addView attaches on request and needs parent non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProtocolBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // id tracks the current lookup; if progress_bar is absent after back_view is found, the
      // break leaves id at progress_bar.
      id = R.id.back_view;
      AppCompatImageView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      id = R.id.web_view;
      // The cast to LollipopFixedWebView happens at this assignment, so web_view must be that
      // class or a subclass.
      LollipopFixedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Built only once all five children exist; a root of another class fails the
      // ConstraintLayout cast with ClassCastException.
      return new FragmentProtocolBinding((ConstraintLayout) rootView, backView, progressBar,
          titleView, topBarView, webView);
    }
    // The package:id/entry name of the failing id becomes the tail of the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
