/*
 * Binds the eight required views of the fragment_material layout, including a ViewPager2 and a
 * MagicIndicator tab strip, to public final fields on a single object. inflate creates the view
 * tree from fragment_material and passes it to bind; bind can also be called directly on a view
 * tree that already exists. bind looks up each child by id, stops at the first one that is absent,
 * and throws with that id's resource name. When every lookup succeeds, the result wraps the root
 * as a ConstraintLayout, and getRoot returns it.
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
import androidx.viewpager2.widget.ViewPager2;

import com.altavio.android.tudodo.R;
import com.altavio.android.tudodo.common.widget.CustomCompatEditText;
import com.altavio.android.tudodo.common.widget.TopBarView;
import com.bradalin.android.widget.CompatTextView;
import com.bradalin.android.widget.CompatView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentMaterialBinding implements ViewBinding {
    /**
     * Same instance that bind received, cast to ConstraintLayout; all other fields are descendants
     * found under it.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView backView;

    @NonNull
    public final CustomCompatEditText editView;

    @NonNull
    public final CompatView searchBackgroundView;

    @NonNull
    public final CompatTextView searchView;

    @NonNull
    public final MagicIndicator tabIndicatorView;

    @NonNull
    public final AppCompatTextView titleView;

    @NonNull
    public final TopBarView topBarView;

    @NonNull
    public final ViewPager2 viewPager;

    public FragmentMaterialBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView backView,
            @NonNull CustomCompatEditText editView, @NonNull CompatView searchBackgroundView,
            @NonNull CompatTextView searchView, @NonNull MagicIndicator tabIndicatorView,
            @NonNull AppCompatTextView titleView, @NonNull TopBarView topBarView, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.backView = backView;
        this.editView = editView;
        this.searchBackgroundView = searchBackgroundView;
        this.searchView = searchView;
        this.tabIndicatorView = tabIndicatorView;
        this.titleView = titleView;
        this.topBarView = topBarView;
        this.viewPager = viewPager;
    }

    /**
     * Returns the stored root without any lookup, so repeated calls are cheap and give the same
     * view.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMaterialBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attachment; the returned root is detached
        // and has no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMaterialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The false here stops the inflater from attaching the view itself, so attachment happens
        // only through addView below. With attachToParent true, parent cannot be null because
        // addView is called on it.
        View root = inflater.inflate(R.layout.fragment_material, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMaterialBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Lookups run from back_view to view_pager, and id is updated before each one; for
        // example, if both tab_indicator_view and view_pager are missing, only tab_indicator_view
        // is reported.
        missingId: {
            id = R.id.back_view;
            AppCompatImageView backView = ViewBindings.findChildViewById(rootView, id);
            if (backView == null) {
                break missingId;
            }

            id = R.id.edit_view;
            CustomCompatEditText editView = ViewBindings.findChildViewById(rootView, id);
            if (editView == null) {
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

            id = R.id.tab_indicator_view;
            MagicIndicator tabIndicatorView = ViewBindings.findChildViewById(rootView, id);
            if (tabIndicatorView == null) {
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

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Only reachable after all eight views were found; the cast fails with a
            // ClassCastException if the root is not a ConstraintLayout.
            return new FragmentMaterialBinding((ConstraintLayout) rootView, backView, editView, searchBackgroundView,
                    searchView, tabIndicatorView, titleView, topBarView, viewPager);
        }
        // Produces, for example, "Missing required view with ID:
        // com.altavio.android.tudodo:id/view_pager". The thrown type is NullPointerException even
        // though no null was dereferenced.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
