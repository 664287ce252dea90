/*
 * Binds the views of the fragment_member_payment layout, whose root is a LinearLayout, so callers
 * can reach them through typed public fields. inflate builds the tree and passes it to bind. bind
 * finds fifteen children by id in a fixed order and takes the root itself by cast. It returns a
 * binding only when every lookup succeeds; otherwise it throws a NullPointerException naming the
 * first missing id. The root appears twice in the result, as rootView and as root, and getRoot
 * returns it.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavio.android.tudodo.R;
import com.altavio.android.tudodo.common.widget.TopBarView;
import com.altavio.android.tudodo.common.widget.X5WebView;
import com.bradalin.android.widget.CompatButton;
import com.bradalin.android.widget.CompatView;

public final class FragmentMemberPaymentBinding implements ViewBinding {
    /**
     * Top-level LinearLayout of the layout, cast from the view given to bind; it is the same
     * object stored in root.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView backView;

    @NonNull
    public final CompatButton buyMemberView;

    @NonNull
    public final CompatView dividerOneView;

    @NonNull
    public final CompatView dividerTwoView;

    @NonNull
    public final AppCompatTextView joinMemberTitleView;

    @NonNull
    public final AppCompatTextView memberBenefitsItemView;

    @NonNull
    public final AppCompatTextView memberBenefitsTitleView;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final AppCompatTextView paymentPromptInfoView;

    @NonNull
    public final AppCompatTextView purchaseNotesContentView;

    @NonNull
    public final AppCompatTextView purchaseNotesTitleView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Refers to the same instance as rootView, because bind casts the incoming view once and
     * passes it in both positions; changing one field's view also changes the other.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final AppCompatTextView titleView;

    @NonNull
    public final TopBarView topBarView;

    @NonNull
    public final X5WebView webView;

    /**
     * Parameters follow the field order exactly, with root placed between recyclerView and
     * titleView; swapping two arguments of the same type, such as the many AppCompatTextView ones,
     * would compile but bind the wrong views.
     */
    public FragmentMemberPaymentBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView backView,
            @NonNull CompatButton buyMemberView, @NonNull CompatView dividerOneView,
            @NonNull CompatView dividerTwoView, @NonNull AppCompatTextView joinMemberTitleView,
            @NonNull AppCompatTextView memberBenefitsItemView, @NonNull AppCompatTextView memberBenefitsTitleView,
            @NonNull NestedScrollView nestedScrollView, @NonNull AppCompatTextView paymentPromptInfoView,
            @NonNull AppCompatTextView purchaseNotesContentView, @NonNull AppCompatTextView purchaseNotesTitleView,
            @NonNull RecyclerView recyclerView, @NonNull LinearLayout root, @NonNull AppCompatTextView titleView,
            @NonNull TopBarView topBarView, @NonNull X5WebView webView) {
        this.rootView = rootView;
        this.backView = backView;
        this.buyMemberView = buyMemberView;
        this.dividerOneView = dividerOneView;
        this.dividerTwoView = dividerTwoView;
        this.joinMemberTitleView = joinMemberTitleView;
        this.memberBenefitsItemView = memberBenefitsItemView;
        this.memberBenefitsTitleView = memberBenefitsTitleView;
        this.nestedScrollView = nestedScrollView;
        this.paymentPromptInfoView = paymentPromptInfoView;
        this.purchaseNotesContentView = purchaseNotesContentView;
        this.purchaseNotesTitleView = purchaseNotesTitleView;
        this.recyclerView = recyclerView;
        this.root = root;
        this.titleView = titleView;
        this.topBarView = topBarView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMemberPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root has no container layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMemberPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is used only for layout params here; the view is attached by the explicit addView
        // call when attachToParent is true. That case needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_member_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMemberPaymentBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // id is set before each lookup, so after a break it names the failed view; the fixed order
        // means that only the earliest missing id in this sequence is reported.
        missingId: {
            id = R.id.back_view;
            AppCompatImageView backView = ViewBindings.findChildViewById(rootView, id);
            if (backView == null) {
                break missingId;
            }

            id = R.id.buy_member_view;
            CompatButton buyMemberView = ViewBindings.findChildViewById(rootView, id);
            if (buyMemberView == null) {
                break missingId;
            }

            id = R.id.divider_one_view;
            CompatView dividerOneView = ViewBindings.findChildViewById(rootView, id);
            if (dividerOneView == null) {
                break missingId;
            }

            id = R.id.divider_two_view;
            CompatView dividerTwoView = ViewBindings.findChildViewById(rootView, id);
            if (dividerTwoView == null) {
                break missingId;
            }

            id = R.id.join_member_title_view;
            AppCompatTextView joinMemberTitleView = ViewBindings.findChildViewById(rootView, id);
            if (joinMemberTitleView == null) {
                break missingId;
            }

            id = R.id.member_benefits_item_view;
            AppCompatTextView memberBenefitsItemView = ViewBindings.findChildViewById(rootView, id);
            if (memberBenefitsItemView == null) {
                break missingId;
            }

            id = R.id.member_benefits_title_view;
            AppCompatTextView memberBenefitsTitleView = ViewBindings.findChildViewById(rootView, id);
            if (memberBenefitsTitleView == null) {
                break missingId;
            }

            id = R.id.nested_scroll_view;
            NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            id = R.id.payment_prompt_info_view;
            AppCompatTextView paymentPromptInfoView = ViewBindings.findChildViewById(rootView, id);
            if (paymentPromptInfoView == null) {
                break missingId;
            }

            id = R.id.purchase_notes_content_view;
            AppCompatTextView purchaseNotesContentView = ViewBindings.findChildViewById(rootView, id);
            if (purchaseNotesContentView == null) {
                break missingId;
            }

            id = R.id.purchase_notes_title_view;
            AppCompatTextView purchaseNotesTitleView = ViewBindings.findChildViewById(rootView, id);
            if (purchaseNotesTitleView == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root is the top view itself, so it is cast rather than looked up and can never
            // take the missing-id path. id is left unchanged here, still holding recycler_view's
            // id, but it is only read after a break, and none can happen at this step.
            LinearLayout root = (LinearLayout) rootView;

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
            X5WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // Reached only after all fifteen lookups succeed. rootView is cast again for the first
            // argument, so the first argument and root are the same object. A root that is not a
            // LinearLayout would already have failed at the earlier cast with a
            // ClassCastException.
            return new FragmentMemberPaymentBinding((LinearLayout) rootView, backView, buyMemberView, dividerOneView,
                    dividerTwoView, joinMemberTitleView, memberBenefitsItemView, memberBenefitsTitleView,
                    nestedScrollView, paymentPromptInfoView, purchaseNotesContentView, purchaseNotesTitleView,
                    recyclerView, root, titleView, topBarView, webView);
        }
        // The message carries the qualified name, for example
        // "com.altavio.android.tudodo:id/web_view". Only the first missing view in lookup order
        // appears.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
