/*
 * Turns two localized phrases inside a dialog message into tappable links that open configured
 * addresses in the SDK web view. message() copies the text into a Spannable. It reads the
 * user-agreement and privacy-policy phrase strings together with their link config values, and
 * marks each phrase through setPrivacySpan. It then makes the content view react to link taps
 * before passing the spanned text to the parent dialog.
 */
package com.meltatec.sdk.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.meltatec.omgbase.config.AppConfig
import com.meltatec.omgbase.utils.StringUtils
import com.meltatec.sdk.helper.SdkNavigator

class AcePrivacyDialog(activity: Activity) : GarnoNorDialog(activity) {

    /**
     * Colours the first place protocol appears with the accent colour, with no underline, and
     * opens url on tap. Offsets are found in content but applied to spannable, so both must hold
     * the same text, as they do when message calls it.
     */
    private fun setPrivacySpan(
        spannable: Spannable,
        content: CharSequence,
        protocol: String,
        url: String
    ) {
        spannable.setSpan(
            HyperlinkClickableSpan(
                color = com.meltatec.omgbase.utils.ResourceUtils.getColor(
                    com.telvonix.sdk.framework.util.ResourcesUtil.getColorId(
                        context,
                        "m_colorAccent"
                    )
                ),
                underlineText = false
            ) {
                SdkNavigator.openWebView(activity, url, protocol, true)
            },
            content.indexOf(protocol),
            content.indexOf(protocol) + protocol.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    override fun message(messageText: CharSequence?): GarnoNorDialog {
        // Null text goes straight to the parent without any spans.
        messageText ?: return super.message(messageText)
        // A fresh Spannable is built so spans can be attached without touching the caller's
        // CharSequence.
        val spannableString = Spannable.Factory.getInstance().newSpannable(messageText)
        StringUtils.getString(
            com.telvonix.sdk.framework.util.ResourcesUtil.getStringId(
                context,
                "m_privacy_protection_user_protocol"
            )
        ).also { userService ->
            val userAgreementLink = AppConfig.readStringConfig("userAgreementLink")
            setPrivacySpan(spannableString, messageText, userService, userAgreementLink)
        }

        StringUtils.getString(
            com.telvonix.sdk.framework.util.ResourcesUtil.getStringId(
                context,
                "m_privacy_protection_privacy_policy"
            )
        ).also { privacyPolicy ->
            val userPrivacyLink = AppConfig.readStringConfig("userPrivacyLink")
            setPrivacySpan(spannableString, messageText, privacyPolicy, userPrivacyLink)
        }

        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the phrases are
        // coloured but not clickable.
        getContentTextView().also { textView ->
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.setHintTextColor(Color.TRANSPARENT)
        }

        return super.message(spannableString)
    }

    /**
     * Paints its range in one fixed colour, underlined only if asked, and forwards taps to the
     * listener; with no listener a tap does nothing.
     */
    private class HyperlinkClickableSpan(
        private val color: Int,
        private val underlineText: Boolean = false,
        private val listener: View.OnClickListener? = null
    ) :
        ClickableSpan() {

        override fun onClick(widget: View) {
            listener?.onClick(widget)
        }

        /**
         * Replaces the default link styling, which would use the paint's link colour and an
         * underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = underlineText
        }
    }

}
