/*
 * Holds typed references to the views of the fragment_main layout so callers can reach them
 * without doing their own lookups. Both inflate overloads build the view tree and pass it to bind.
 * bind finds each required child by id in a fixed order and builds the binding only when all eight
 * are found. getRoot returns the layout's top ConstraintLayout. If any child is absent, bind
 * throws a NullPointerException naming the first missing id, so a layout that lacks an expected id
 * fails at bind time rather than later.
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
import com.altavio.android.tudodo.common.widget.CustomCompatEditText;
import com.altavio.android.tudodo.common.widget.TopBarView;
import com.bradalin.android.widget.CompatTextView;
import com.bradalin.android.widget.CompatView;

public final class FragmentMainBinding implements ViewBinding {
    /**
     * The layout's top-level view, taken by casting the view passed to bind; getRoot hands back
     * this same object on every call.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView avatarView;

    @NonNull
    public final CustomCompatEditText editView;

    @NonNull
    public final AppCompatImageView openMemberView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final CompatView searchBackgroundView;

    @NonNull
    public final CompatTextView searchView;

    @NonNull
    public final AppCompatTextView titleLabelView;

    @NonNull
    public final TopBarView topBarView;

    /**
     * Stores the views exactly as given, with no checks; bind is the path that ensures each
     * argument was actually found in the layout.
     */
    public FragmentMainBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView avatarView,
            @NonNull CustomCompatEditText editView, @NonNull AppCompatImageView openMemberView,
            @NonNull RecyclerView recyclerView, @NonNull CompatView searchBackgroundView,
            @NonNull CompatTextView searchView, @NonNull AppCompatTextView titleLabelView,
            @NonNull TopBarView topBarView) {
        this.rootView = rootView;
        this.avatarView = avatarView;
        this.editView = editView;
        this.openMemberView = openMemberView;
        this.recyclerView = recyclerView;
        this.searchBackgroundView = searchBackgroundView;
        this.searchView = searchView;
        this.titleLabelView = titleLabelView;
        this.topBarView = topBarView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater derive layout params from
        // parent without adding the view; attachment, if requested, happens in the next step. When
        // attachToParent is true, parent must be non-null because addView is called on it
        // directly.
        View root = inflater.inflate(R.layout.fragment_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each step assigns id before searching, so after a break id still holds the id that
        // failed; the search order therefore decides which view is reported when several are
        // missing.
        missingId: {
            id = R.id.avatar_view;
            AppCompatImageView avatarView = ViewBindings.findChildViewById(rootView, id);
            if (avatarView == null) {
                break missingId;
            }

            id = R.id.edit_view;
            CustomCompatEditText editView = ViewBindings.findChildViewById(rootView, id);
            if (editView == null) {
                break missingId;
            }

            id = R.id.open_member_view;
            AppCompatImageView openMemberView = ViewBindings.findChildViewById(rootView, id);
            if (openMemberView == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.search_background_view;
            CompatView searchBackgroundView = ViewBindings.findChildViewById(rootView, id);
            if (searchBackgroundView == null) {
                break missingId;
            }

            id = R.id.search_view;
            CompatTextView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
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

            // Reached only when all eight lookups succeeded; the cast requires the supplied root
            // to be a ConstraintLayout, otherwise a ClassCastException is thrown instead of the
            // missing-view error.
            return new FragmentMainBinding((ConstraintLayout) rootView, avatarView, editView, openMemberView,
                    recyclerView, searchBackgroundView, searchView, titleLabelView, topBarView);
        }
        // The full "package:type/entry" name, such as "com.altavio.android.tudodo:id/avatar_view",
        // pinpoints which id the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
