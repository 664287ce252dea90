/*
 * First screen of the app: it asks for privacy consent if none is recorded, and otherwise goes
 * straight to MainActivity. initViews picks the path. The dialog's agree button records consent
 * through PrivacyConsent and opens MainActivity, while disagree exits the whole app through
 * ActivityStack. The dialog text carries two red, clickable ranges that open ProtocolActivity with
 * the user agreement or the privacy policy. The dialog reference is the only state kept, so
 * onDestroy can dismiss it before the window goes away.
 */
package com.altavio.android.tudodo.ui.launcher

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseActivity
import com.altavio.android.tudodo.databinding.ActivityLauncherBinding
import com.altavio.android.tudodo.databinding.DialogPrivacyBinding
import com.altavio.android.tudodo.ui.main.MainActivity
import com.altavio.android.tudodo.ui.protocol.ProtocolActivity
import app.util.SingleClickGuard
import ui.extensions.ClickableTextSpan
import ui.extensions.SingleClickListener
import dialog.BindingDialog
import app.privacy.PrivacyConsent
import stack.ActivityStack

/**
 * 应用启动页
 *
 */
class LauncherActivity : BaseActivity<ActivityLauncherBinding>() {

    /**
     * Held only so onDestroy can dismiss it; null when no dialog was shown or after dismissal.
     */
    private var privacyDialog: BindingDialog<DialogPrivacyBinding>? = null

    override fun onPreCreate() {
        // Removes the window background drawable so nothing is painted behind the layout.
        window?.setBackgroundDrawable(null)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        if (!PrivacyConsent.isAgreed()) showPrivacyDialog() else goToMain()
    }

    override fun onDestroy() {
        // Dismissing before super.onDestroy keeps a still-showing dialog from leaking its window
        // when the activity is destroyed.
        dismissPrivacyDialog()
        super.onDestroy()
    }

    private fun dismissPrivacyDialog() {
        privacyDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        privacyDialog = null
    }

    /** Privacy notice text with clickable links to the user agreement and the privacy policy. */
    private fun buildPrivacyDescription(): SpannedString {
        // Each link's start is read as the current length before its text is appended, and both
        // spans then run from that start to the new length, so they cover exactly that piece. For
        // example, if parts one and two plus the newline total 40 characters and part three is 6
        // long, both spans cover 40 to 46. Wrapping the builder in SpannedString yields an
        // immutable copy.
        return SpannedString(
            SpannableStringBuilder().apply {
                append(getString(R.string.privacy_dialog_description_one_text))
                append("\n")
                append(getString(R.string.privacy_dialog_description_two_text))
                val userAgreementClickSpan = ClickableTextSpan(SingleClickGuard.interval, { openUserAgreement() })
                val userAgreementTextStart = length
                val userAgreementColorSpan = ForegroundColorSpan(
                    ContextCompat.getColor(
                        this@LauncherActivity,
                        R.color.color_FFFF4D4F
                    )
                )
                append(getString(R.string.privacy_dialog_description_three_text))
                // With INCLUSIVE_EXCLUSIVE, text appended at the end does not join the span, so
                // part four stays uncoloured and unclickable.
                setSpan(userAgreementColorSpan, userAgreementTextStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(userAgreementClickSpan, userAgreementTextStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append(getString(R.string.privacy_dialog_description_four_text))
                // The second link repeats the same pattern over part five.
                val privacyAgreementClickSpan = ClickableTextSpan(SingleClickGuard.interval, { openPrivacyPolicy() })
                val privacyAgreementTextStart = length
                val privacyAgreementColorSpan = ForegroundColorSpan(
                    ContextCompat.getColor(
                        this@LauncherActivity,
                        R.color.color_FFFF4D4F
                    )
                )
                append(getString(R.string.privacy_dialog_description_five_text))
                setSpan(privacyAgreementColorSpan, privacyAgreementTextStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(privacyAgreementClickSpan, privacyAgreementTextStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append(getString(R.string.privacy_dialog_description_six_text))
            }
        )
    }

    /**
     * The empty body skips super, so back presses reaching the activity do nothing.
     */
    override fun onBackPressed() {
        //拦截返回键
    }

    override fun createBinding(): ActivityLauncherBinding {
        return ActivityLauncherBinding.inflate(layoutInflater)
    }

    /**显示广告页*/
    private fun showAdvertisement() {
        // Replaces whatever is in container_layout with a fresh AdvertisementFragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_layout, AdvertisementFragment.newInstance())
            .commit()
    }

    private fun showPrivacyDialog() {
        val dialog = BindingDialog.Builder(this, DialogPrivacyBinding.inflate(layoutInflater))
            .build()
        dialog.binding.apply {
            dialog.binding.contentView.apply {
                // LinkMovementMethod routes taps in the text to its clickable spans; without it
                // the links would not react.
                movementMethod = LinkMovementMethod.getInstance()
                // Sets the colour painted behind a link while it is pressed.
                highlightColor = ContextCompat.getColor(context, R.color.color_00000000)
                text = buildPrivacyDescription()
            }
            dialog.binding.disagreeView.setOnClickListener(
                SingleClickListener(SingleClickGuard.interval) {
                    dialog.dismiss()
                    // Nothing is recorded on disagreement, so PrivacyConsent.isAgreed still
                    // returns its previous value.
                    ActivityStack.getInstance().exitApp()
                }
            )
            dialog.binding.agreeView.setOnClickListener(
                SingleClickListener(SingleClickGuard.interval) {
                    dialog.dismiss()
                    // Consent is recorded before navigating; initViews reads it back through
                    // PrivacyConsent.isAgreed.
                    PrivacyConsent.setAgreed(true)
                    goToMain()
                }
            )
        }
        // The dialog was just built, so this guard only keeps show from being called twice.
        if (!dialog.isShowing) {
            dialog.show()
        }
        privacyDialog = dialog
    }

    private fun goToMain() {
        MainActivity.start(this)
        finish()
        // Called after finish with 0, 0, so the switch to MainActivity runs without transition
        // animations.
        overridePendingTransition(0, 0)
    }

    private fun openPrivacyPolicy() {
        // Opens the privacy policy page in ProtocolActivity under its localized title.
        ProtocolActivity.start(
            context = this,
            url = "http://www.sample-company.example/privacy_agreement.html",
            title = getString(R.string.protocol_module_privacy_protocol_text)
        )
    }

    private fun openUserAgreement() {
        // Opens the user agreement page in ProtocolActivity under its localized title.
        ProtocolActivity.start(
            context = this,
            url = "http://www.sample-company.example/user_agreement.html",
            title = getString(R.string.protocol_module_user_protocol_text)
        )
    }
}
