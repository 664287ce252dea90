/*
 * Holds typed references to the views of the fragment_modify_md5 layout: labels and content texts,
 * action texts, an add-video container and a BaseVideoView from the playerbase library. inflate
 * builds the tree from that layout and passes it to bind. bind looks up fourteen children by id in
 * alphabetical id order and constructs the binding only if every one is present. Otherwise it
 * throws a NullPointerException naming the first missing id. getRoot returns the top
 * ConstraintLayout.
 */
package com.altavio.android.tudodo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.altavio.android.tudodo.R;
import com.altavio.android.tudodo.common.widget.TopBarView;
import com.bradalin.android.widget.CompatTextView;

public final class FragmentModifyMd5Binding implements ViewBinding {
    /**
     * The root ConstraintLayout, cast from the view given to bind; every other field is found
     * among its descendants.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * A container rather than a leaf widget, but it is still required: bind fails if no view with
     * add_video_layout exists under the root.
     */
    @NonNull
    public final LinearLayout addVideoLayout;

    @NonNull
    public final AppCompatImageView addVideoView;

    @NonNull
    public final AppCompatImageView backView;

    @NonNull
    public final AppCompatTextView newMd5ContentView;

    @NonNull
    public final AppCompatTextView newMd5LabelView;

    @NonNull
    public final AppCompatTextView originalMd5ContentView;

    @NonNull
    public final AppCompatTextView originalMd5LabelView;

    @NonNull
    public final CompatTextView saveVideoView;

    @NonNull
    public final CompatTextView selectVideoView;

    @NonNull
    public final AppCompatTextView titleView;

    @NonNull
    public final TopBarView topBarView;

    @NonNull
    public final AppCompatTextView tutorialsContentView;

    @NonNull
    public final CompatTextView tutorialsLabelView;

    /**
     * Found by the last lookup in bind, so it is reported missing only when all thirteen earlier
     * views are present.
     */
    @NonNull
    public final BaseVideoView videoView;

    /**
     * Arguments are stored in declaration order without checks; several share the
     * AppCompatTextView or CompatTextView type, so a swapped argument would compile yet bind the
     * wrong view.
     */
    public FragmentModifyMd5Binding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout addVideoLayout,
            @NonNull AppCompatImageView addVideoView, @NonNull AppCompatImageView backView,
            @NonNull AppCompatTextView newMd5ContentView, @NonNull AppCompatTextView newMd5LabelView,
            @NonNull AppCompatTextView originalMd5ContentView, @NonNull AppCompatTextView originalMd5LabelView,
            @NonNull CompatTextView saveVideoView, @NonNull CompatTextView selectVideoView,
            @NonNull AppCompatTextView titleView, @NonNull TopBarView topBarView,
            @NonNull AppCompatTextView tutorialsContentView, @NonNull CompatTextView tutorialsLabelView,
            @NonNull BaseVideoView videoView) {
        this.rootView = rootView;
        this.addVideoLayout = addVideoLayout;
        this.addVideoView = addVideoView;
        this.backView = backView;
        this.newMd5ContentView = newMd5ContentView;
        this.newMd5LabelView = newMd5LabelView;
        this.originalMd5ContentView = originalMd5ContentView;
        this.originalMd5LabelView = originalMd5LabelView;
        this.saveVideoView = saveVideoView;
        this.selectVideoView = selectVideoView;
        this.titleView = titleView;
        this.topBarView = topBarView;
        this.tutorialsContentView = tutorialsContentView;
        this.tutorialsLabelView = tutorialsLabelView;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentModifyMd5Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no container layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentModifyMd5Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent supplies layout params only; the view is added to it by the explicit addView call
        // when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_modify_md5, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentModifyMd5Binding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each lookup stores its id first, so a break leaves id on the failed view. For example,
        // with both back_view and video_view absent, the error names back_view because it is
        // searched earlier.
        missingId: {
            id = R.id.add_video_layout;
            LinearLayout addVideoLayout = ViewBindings.findChildViewById(rootView, id);
            if (addVideoLayout == null) {
                break missingId;
            }

            id = R.id.add_video_view;
            AppCompatImageView addVideoView = ViewBindings.findChildViewById(rootView, id);
            if (addVideoView == null) {
                break missingId;
            }

            id = R.id.back_view;
            AppCompatImageView backView = ViewBindings.findChildViewById(rootView, id);
            if (backView == null) {
                break missingId;
            }

            id = R.id.new_md5_content_view;
            AppCompatTextView newMd5ContentView = ViewBindings.findChildViewById(rootView, id);
            if (newMd5ContentView == null) {
                break missingId;
            }

            id = R.id.new_md5_label_view;
            AppCompatTextView newMd5LabelView = ViewBindings.findChildViewById(rootView, id);
            if (newMd5LabelView == null) {
                break missingId;
            }

            id = R.id.original_md5_content_view;
            AppCompatTextView originalMd5ContentView = ViewBindings.findChildViewById(rootView, id);
            if (originalMd5ContentView == null) {
                break missingId;
            }

            id = R.id.original_md5_label_view;
            AppCompatTextView originalMd5LabelView = ViewBindings.findChildViewById(rootView, id);
            if (originalMd5LabelView == null) {
                break missingId;
            }

            id = R.id.save_video_view;
            CompatTextView saveVideoView = ViewBindings.findChildViewById(rootView, id);
            if (saveVideoView == null) {
                break missingId;
            }

            id = R.id.select_video_view;
            CompatTextView selectVideoView = ViewBindings.findChildViewById(rootView, id);
            if (selectVideoView == null) {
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

            id = R.id.tutorials_content_view;
            AppCompatTextView tutorialsContentView = ViewBindings.findChildViewById(rootView, id);
            if (tutorialsContentView == null) {
                break missingId;
            }

            id = R.id.tutorials_label_view;
            CompatTextView tutorialsLabelView = ViewBindings.findChildViewById(rootView, id);
            if (tutorialsLabelView == null) {
                break missingId;
            }

            id = R.id.video_view;
            BaseVideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            // Runs only once all fourteen views are found; a root that is not a ConstraintLayout
            // causes a ClassCastException here rather than the missing-view message.
            return new FragmentModifyMd5Binding((ConstraintLayout) rootView, addVideoLayout, addVideoView, backView,
                    newMd5ContentView, newMd5LabelView, originalMd5ContentView, originalMd5LabelView, saveVideoView,
                    selectVideoView, titleView, topBarView, tutorialsContentView, tutorialsLabelView, videoView);
        }
        // Gives messages such as "Missing required view with ID:
        // com.altavio.android.tudodo:id/video_view". The exception type is NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
