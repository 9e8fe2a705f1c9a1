/*
 * Builds and shows each of the SDK's prompts from string resources looked up by name, wiring the
 * caller's callbacks to the dialog's buttons. Every method creates a new dialog and calls show in
 * the same statement, and nothing is kept between calls. The privacy prompt uses AcePrivacyDialog
 * and the rest use GarnoNorDialog. Texts with placeholders are formatted through text with the
 * given values.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;

import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.AcePrivacyDialog;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.telvonix.sdk.framework.util.ResourcesUtil;

/**
 * The SDK's prompts. Each shows a GarnoNorDialog at once; the first callback belongs to button1,
 * the second to button2. A null callback makes its button only close the dialog.
 */
public class AceDialogHelper {

    /**
     * Consent to the user agreement and privacy policy; the message links both.
     */
    public static void showPrivacyProtectionDialog(Activity activity, AceDialogCallback agree, AceDialogCallback refuse) {
        // Built on AcePrivacyDialog rather than GarnoNorDialog, with the same title, message and
        // two-button calls.
        new AcePrivacyDialog(activity)
                .title(text(activity, "m_privacy_protection_title"))
                .message(text(activity, "m_privacy_protection_message"))
                .button1(text(activity, "m_privacy_protection_agree"), agree)
                .button2(text(activity, "m_privacy_protection_refuse"), refuse)
                .show();
    }

    /**
     * Asks a guest to link an account.
     */
    public static void showAccountBindDialog(Activity activity, AceDialogCallback bind, AceDialogCallback later) {
        // The guest-bind prompt takes two caller callbacks: bind for the first button, later for
        // the second.
        new GarnoNorDialog(activity)
                .title(text(activity, "m_dialog_bind_title"))
                .message(text(activity, "m_dialog_bind_message"))
                .button1(text(activity, "m_dialog_bind_now"), bind)
                .button2(text(activity, "m_dialog_bind_later"), later)
                .show();
    }

    /**
     * No title is set; verify is wired to the verify button and exit to the exit-game button.
     */
    public static void showBindRealNameDialog(Activity activity, AceDialogCallback verify, AceDialogCallback exit) {
        new GarnoNorDialog(activity)
                .message(text(activity, "m_dialog_real_name_message"))
                .button1(text(activity, "m_dialog_real_name_verify"), verify)
                .button2(text(activity, "m_dialog_exit_game"), exit)
                .show();
    }

    /**
     * Play-time limit reached: message comes from the server.
     */
    public static void showAntiAddictionDialog(Activity activity, String message, AceDialogCallback exit, AceDialogCallback changeAccount) {
        // The message is shown as given, not looked up; only the title and button labels come from
        // resources.
        new GarnoNorDialog(activity)
                .title(text(activity, "m_dialog_anti_addiction_title"))
                .message(message)
                .button1(text(activity, "m_dialog_exit_game"), exit)
                .button2(text(activity, "m_dialog_switch_account"), changeAccount)
                .show();
    }

    /**
     * One button only, labeled with the exit-game text and wired to exit.
     */
    public static void showAppVerifyFailDialog(Activity activity, AceDialogCallback exit) {
        new GarnoNorDialog(activity)
                .message(text(activity, "m_dialog_app_verify_fail"))
                .button1(text(activity, "m_dialog_exit_game"), exit)
                .show();
    }

    /**
     * Tells an under-age player about the limits.
     */
    public static void showAntiAddictionTipDialog(Activity activity, AceDialogCallback ok) {
        // One button; when ok is null, the button only closes the dialog.
        new GarnoNorDialog(activity)
                .message(text(activity, "m_dialog_anti_addiction_tip"))
                .button1(text(activity, "m_dialog_ok"), ok)
                .show();
    }

    /**
     * Same shape as showAppVerifyFailDialog, with the account-error message.
     */
    public static void showAccountErrorDialog(Activity activity, AceDialogCallback exit) {
        new GarnoNorDialog(activity)
                .message(text(activity, "m_dialog_account_error"))
                .button1(text(activity, "m_dialog_exit_game"), exit)
                .show();
    }

    /**
     * The code fills the message's placeholder, so code 1002 appears inside the
     * m_dialog_login_fail text; retry is the only button.
     */
    public static void showAccountLoginFailDialog(Activity activity, int code, AceDialogCallback retry) {
        new GarnoNorDialog(activity)
                .message(text(activity, "m_dialog_login_fail", code))
                .button1(text(activity, "m_dialog_retry"), retry)
                .show();
    }

    /**
     * Adds a second, log-in-again button to the one-button version above.
     */
    public static void showAccountLoginFailDialog(Activity activity, int code, AceDialogCallback retry, AceDialogCallback relogin) {
        new GarnoNorDialog(activity)
                .message(text(activity, "m_dialog_login_fail", code))
                .button1(text(activity, "m_dialog_retry"), retry)
                .button2(text(activity, "m_dialog_login_again"), relogin)
                .show();
    }

    /**
     * code is formatted into the re-login message; its only button logs in again through relogin.
     */
    public static void showAccountReLoginDialog(Activity activity, int code, AceDialogCallback relogin) {
        new GarnoNorDialog(activity)
                .message(text(activity, "m_dialog_relogin", code))
                .button1(text(activity, "m_dialog_login_again"), relogin)
                .show();
    }

    /**
     * Suspended account: the two buttons carry the given contact names.
     */
    public static void showAccountSuspendedDialog(Activity activity, String message, String firstContact, String secondContact,
                                                  AceDialogCallback first, AceDialogCallback second) {
        // The message and both labels come from the caller and only the title is a resource; first
        // and second follow firstContact and secondContact.
        new GarnoNorDialog(activity)
                .title(text(activity, "m_dialog_suspended_title"))
                .message(message)
                .button1(firstContact, first)
                .button2(secondContact, second)
                .show();
    }

    /**
     * Only unbind reaches the caller; the cancel button is given null.
     */
    public static void showAccountUnBindDialog(Activity activity, AceDialogCallback unbind) {
        new GarnoNorDialog(activity)
                .message(text(activity, "m_dialog_unbind_message"))
                .button1(text(activity, "m_dialog_unbind_confirm"), unbind)
                .button2(text(activity, "m_dialog_cancel"), null)
                .show();
    }

    /**
     * Unconfirmed payment: keep waiting, or cancel the payment.
     */
    public static void showPayCancelDialog(Activity activity, AceDialogCallback keepWaiting, AceDialogCallback cancel) {
        // keepWaiting goes to the first button and cancel to the second, in that order.
        new GarnoNorDialog(activity)
                .message(text(activity, "m_dialog_pay_cancel_message"))
                .button1(text(activity, "m_dialog_pay_keep_waiting"), keepWaiting)
                .button2(text(activity, "m_dialog_pay_cancel"), cancel)
                .show();
    }

    /**
     * Nothing here is a resource: message, label and callback all come from the caller.
     */
    public static void showOrderCreateErrorDialog(Activity activity, String message, String buttonText, AceDialogCallback callback) {
        new GarnoNorDialog(activity)
                .message(message)
                .button1(buttonText, callback)
                .show();
    }

    /**
     * payOrderNumber fills the message's placeholder, so the user sees which order failed.
     */
    public static void showPayVerifyFailDialog(Activity activity, String payOrderNumber, AceDialogCallback close) {
        new GarnoNorDialog(activity)
                .message(text(activity, "m_dialog_pay_verify_fail", payOrderNumber))
                .button1(text(activity, "m_dialog_close"), close)
                .show();
    }

    /**
     * Shown while the user pays in the browser. It stays open on clicks: the caller's
     * verification closes the screen, or shows the next prompt over it.
     */
    public static void showH5PayVerifyFailDialog(Activity activity, String productName, String price, String payOrderNumber,
                                                 AceDialogCallback cancel, AceDialogCallback paid) {
        // autoDismiss(false) keeps the dialog open after either button. Three values fill the
        // message, in the order product name, price and order number.
        new GarnoNorDialog(activity)
                .autoDismiss(false)
                .title(text(activity, "m_dialog_h5_pay_title"))
                .message(text(activity, "m_dialog_h5_pay_message", productName, price, payOrderNumber))
                .button1(text(activity, "m_dialog_pay_cancel"), cancel)
                .button2(text(activity, "m_dialog_h5_pay_done"), paid)
                .show();
    }

    /**
     * The copy button's callback carries no order data, so copy must already know which order to
     * copy.
     */
    public static void showOrderErrorDialog(Activity activity, AceDialogCallback copy) {
        new GarnoNorDialog(activity)
                .message(text(activity, "m_dialog_order_error"))
                .button1(text(activity, "m_dialog_copy_order"), copy)
                .show();
    }

    /**
     * Looks the resource id up by name with ResourcesUtil and formats it with args; text(a,
     * "m_dialog_pay_verify_fail", "P1") puts P1 into that string's placeholder.
     */
    private static String text(Activity activity, String name, Object... args) {
        return activity.getString(ResourcesUtil.getStringId(activity, name), args);
    }
}
