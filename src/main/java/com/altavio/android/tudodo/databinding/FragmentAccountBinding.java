/*
 * Wraps the fragment_account layout in one object with a final field for each of its seventeen
 * child views plus the ConstraintLayout root. The views fall into groups: the back view, top bar
 * and title label; the mobile row with background, divider, edit field, mark image and login
 * button; the code row with background, divider, edit field and mark image, plus a send-code text
 * view; the protocol check box, message and placeholder; and a wechat login text view. inflate and
 * bind feed each other in order: inflate builds the tree, then bind resolves every ID and throws
 * on the first one missing.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavio.android.tudodo.R;
import com.altavio.android.tudodo.common.widget.TopBarView;
import com.bradalin.android.widget.CompatButton;
import com.bradalin.android.widget.CompatEditText;
import com.bradalin.android.widget.CompatTextView;
import com.bradalin.android.widget.CompatView;

public final class FragmentAccountBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backView;

  @NonNull
  public final CompatView codeBackgroundView;

  /**
   * Divider and placeholder views are typed as plain View, so bind accepts any widget class under
   * these IDs.
   */
  @NonNull
  public final View codeDividerView;

  @NonNull
  public final CompatEditText codeEditView;

  @NonNull
  public final AppCompatImageView codeMarkView;

  @NonNull
  public final CompatView mobileBackgroundView;

  @NonNull
  public final View mobileDividerView;

  @NonNull
  public final CompatEditText mobileEditView;

  @NonNull
  public final CompatButton mobileLoginView;

  @NonNull
  public final AppCompatImageView mobileMarkView;

  @NonNull
  public final AppCompatCheckBox protocolCheckBox;

  @NonNull
  public final AppCompatTextView protocolMessageView;

  @NonNull
  public final View protocolPlaceholderView;

  @NonNull
  public final CompatTextView sendCodeView;

  @NonNull
  public final AppCompatTextView titleLabelView;

  /**
   * A project widget class; bind throws ClassCastException if the view under top_bar_view is not a
   * TopBarView.
   */
  @NonNull
  public final TopBarView topBarView;

  @NonNull
  public final AppCompatTextView wechatLoginView;

  /**
   * Stores the references as given without checks. Only bind ensures they are non-null and come
   * from one root, so callers should use inflate or bind instead of calling this directly.
   */
  public FragmentAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backView, @NonNull CompatView codeBackgroundView,
      @NonNull View codeDividerView, @NonNull CompatEditText codeEditView,
      @NonNull AppCompatImageView codeMarkView, @NonNull CompatView mobileBackgroundView,
      @NonNull View mobileDividerView, @NonNull CompatEditText mobileEditView,
      @NonNull CompatButton mobileLoginView, @NonNull AppCompatImageView mobileMarkView,
      @NonNull AppCompatCheckBox protocolCheckBox,
      @NonNull AppCompatTextView protocolMessageView, @NonNull View protocolPlaceholderView,
      @NonNull CompatTextView sendCodeView, @NonNull AppCompatTextView titleLabelView,
      @NonNull TopBarView topBarView, @NonNull AppCompatTextView wechatLoginView) {
    this.rootView = rootView;
    this.backView = backView;
    this.codeBackgroundView = codeBackgroundView;
    this.codeDividerView = codeDividerView;
    this.codeEditView = codeEditView;
    this.codeMarkView = codeMarkView;
    this.mobileBackgroundView = mobileBackgroundView;
    this.mobileDividerView = mobileDividerView;
    this.mobileEditView = mobileEditView;
    this.mobileLoginView = mobileLoginView;
    this.mobileMarkView = mobileMarkView;
    this.protocolCheckBox = protocolCheckBox;
    this.protocolMessageView = protocolMessageView;
    this.protocolPlaceholderView = protocolPlaceholderView;
    this.sendCodeView = sendCodeView;
    this.titleLabelView = titleLabelView;
    this.topBarView = topBarView;
    this.wechatLoginView = wechatLoginView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root has no parent-derived layout params and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so this always returns the layout root rather than the parent.
    // The root passed to bind is therefore the one whose children hold the IDs below.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    // True with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    int id;
    // Seventeen lookups run in field order, each setting id first. A null result breaks out of
    // this block with id still set to that view's ID. For example, if mobile_edit_view is absent,
    // the seven earlier lookups succeed, id ends as R.id.mobile_edit_view, and the exception names
    // it.
    missingId: {
      id = R.id.back_view;
      // findChildViewById searches beneath rootView and infers its return type from the variable,
      // so a view of another class under this ID throws ClassCastException rather than returning
      // null.
      AppCompatImageView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.code_background_view;
      CompatView codeBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (codeBackgroundView == null) {
        break missingId;
      }

      id = R.id.code_divider_view;
      View codeDividerView = ViewBindings.findChildViewById(rootView, id);
      if (codeDividerView == null) {
        break missingId;
      }

      id = R.id.code_edit_view;
      CompatEditText codeEditView = ViewBindings.findChildViewById(rootView, id);
      if (codeEditView == null) {
        break missingId;
      }

      id = R.id.code_mark_view;
      AppCompatImageView codeMarkView = ViewBindings.findChildViewById(rootView, id);
      if (codeMarkView == null) {
        break missingId;
      }

      id = R.id.mobile_background_view;
      CompatView mobileBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (mobileBackgroundView == null) {
        break missingId;
      }

      id = R.id.mobile_divider_view;
      View mobileDividerView = ViewBindings.findChildViewById(rootView, id);
      if (mobileDividerView == null) {
        break missingId;
      }

      id = R.id.mobile_edit_view;
      CompatEditText mobileEditView = ViewBindings.findChildViewById(rootView, id);
      if (mobileEditView == null) {
        break missingId;
      }

      id = R.id.mobile_login_view;
      CompatButton mobileLoginView = ViewBindings.findChildViewById(rootView, id);
      if (mobileLoginView == null) {
        break missingId;
      }

      id = R.id.mobile_mark_view;
      AppCompatImageView mobileMarkView = ViewBindings.findChildViewById(rootView, id);
      if (mobileMarkView == null) {
        break missingId;
      }

      // The check box is read as AppCompatCheckBox, so the layout must use that class or a
      // subclass of it.
      id = R.id.protocol_check_box;
      AppCompatCheckBox protocolCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (protocolCheckBox == null) {
        break missingId;
      }

      id = R.id.protocol_message_view;
      AppCompatTextView protocolMessageView = ViewBindings.findChildViewById(rootView, id);
      if (protocolMessageView == null) {
        break missingId;
      }

      id = R.id.protocol_placeholder_view;
      View protocolPlaceholderView = ViewBindings.findChildViewById(rootView, id);
      if (protocolPlaceholderView == null) {
        break missingId;
      }

      id = R.id.send_code_view;
      CompatTextView sendCodeView = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeView == null) {
        break missingId;
      }

      id = R.id.title_label_view;
      AppCompatTextView titleLabelView = ViewBindings.findChildViewById(rootView, id);
      if (titleLabelView == null) {
        break missingId;
      }

      id = R.id.top_bar_view;
      TopBarView topBarView = ViewBindings.findChildViewById(rootView, id);
      if (topBarView == null) {
        break missingId;
      }

      id = R.id.wechat_login_view;
      AppCompatTextView wechatLoginView = ViewBindings.findChildViewById(rootView, id);
      if (wechatLoginView == null) {
        break missingId;
      }

      // Only reached when all seventeen lookups found a view. The cast requires the root to be a
      // ConstraintLayout.
      return new FragmentAccountBinding((ConstraintLayout) rootView, backView, codeBackgroundView,
          codeDividerView, codeEditView, codeMarkView, mobileBackgroundView, mobileDividerView,
          mobileEditView, mobileLoginView, mobileMarkView, protocolCheckBox, protocolMessageView,
          protocolPlaceholderView, sendCodeView, titleLabelView, topBarView, wechatLoginView);
    }
    // Produces the readable resource name of whichever ID was left in id by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
