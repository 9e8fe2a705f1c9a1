/*
 * Forwards SDK event results to the Unity side. Each public method picks a fixed callback type, a
 * status and a data payload, and passes them to callback, which wraps them in JSON and sends the
 * result through UnitySendMessage. Success paths use RETURN_OK as the status and failure paths use
 * RETURN_FAIL, while the code field is RETURN_OK in every call. Payloads with several fields are
 * joined with "|" so the receiver can split on that character. No state is kept between calls:
 * login and switch read the current user from the SDK when they run.
 */
package hk.garnonor.td;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.MTransLateResultBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UnityHelper {

    /**
     * UnitySendMessage looks up the target object and method by these names, so renaming either on
     * only the Java side or only the Unity side stops delivery.
     */
    protected static final String UNITYOBJECTNAME = "MainControl";
    protected static final String UNITYCALLFUNCTIONNAME = "OnOMGAndroidCallback";
    //成功
    protected static final int RETURN_OK = 0;
    //失败
    protected static final int RETURN_FAIL = 1;


    private static final String CALLBACKTYPE_Login = "OMGLogin";
    private static final String CALLBACKTYPE_logoutAccount = "OMGLogoutAccount";

    private static final String CALLBACKTYPE_switchAccount = "OMGSwitchAccount";
    private static final String CALLBACKTYPE_bindAccount = "OMGBindAccount";

    private static final String CALLBACKTYPE_PERMISSION = "OMGCheckPermission";

    private static final String CALLBACKTYPE_pay = "OMGPay";

    private static final String CALLBACKTYPE_TRANSLATE = "OMGTranslateText";

    private static final String CALLBACKTYPE_AceCrmCheckVip = "AceCrmCheckVip";
    private static final String CALLBACKTYPE_AceCrmSendSms = "AceCrmSendSms";
    private static final String CALLBACKTYPE_AceCrmVipSubmit = "AceCrmVipSubmit";

    /**
     * Builds the keys callbackType, status, code and data, and sends their string form as the
     * single message argument. Any throwable from building the JSON or from the native send is
     * caught and printed, so the SDK caller that invoked the helper is not interrupted.
     */
    private static void callback(String type, int status, int code, Object data) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callbackType", type);
            jsonObject.put("status", status);
            jsonObject.put("code", code);
            jsonObject.put("data", data);
            OMLog.log("callback data:" + jsonObject.toString());
            UnityPlayer.UnitySendMessage(UNITYOBJECTNAME, UNITYCALLFUNCTIONNAME, jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void loginSuccess() {
        OMUser user = MeltatecSdKApi.getCurrentUser();
        if (user != null) {
            // The payload order is id|token|appId|isBind. For example, user 42 with token abc, app
            // 1001 and a bound account gives "42|abc|1001|true" or "42|abc|1001|1", depending on
            // what getIsBind returns.
            callback(CALLBACKTYPE_Login, RETURN_OK, RETURN_OK, user.getId() + "|" + user.getToken() + "|" + MeltatecSdKApi.getAppId() + "|" + user.getIsBind());
        } else {
            // With no current user, only the status marks failure: data is an empty string and
            // code stays RETURN_OK.
            callback(CALLBACKTYPE_Login, RETURN_FAIL, RETURN_OK, "");
        }
    }

    public static void switchLogin() {
        OMUser user = MeltatecSdKApi.getCurrentUser();
        callback(CALLBACKTYPE_switchAccount, RETURN_OK, RETURN_OK, user.getId() + "|" + user.getToken() + "|" + MeltatecSdKApi.getAppId() + "|" + user.getIsBind());
    }

    public static void bindAccountSuccess() {
        // The constant payload "1" only signals completion, and checkPermissionEnd uses the same
        // form.
        callback(CALLBACKTYPE_bindAccount, RETURN_OK, RETURN_OK, "1");
    }

    public static void paySuccess(OMPayResult result) {
        // The fields are omOrderId|payOrderId|payUserId|payType in that order, and string
        // concatenation renders a null field as the text "null".
        callback(CALLBACKTYPE_pay, RETURN_OK, RETURN_OK, result.getOmOrderId() + "|" + result.getPayOrderId() + "|" + result.getPayUserId() + "|" + result.getPayType());
    }

    public static void payFail() {
        callback(CALLBACKTYPE_pay, RETURN_FAIL, RETURN_OK, "");
    }

    public static void checkPermissionEnd() {
        callback(CALLBACKTYPE_PERMISSION, RETURN_OK, RETURN_OK, "1");
    }

    public static void translateSuccess(MTransLateResultBean resultBean) {
        // The order is source|targetLanguageCode|result. A receiver that splits on "|" gets extra
        // parts if any field contains that character.
        callback(CALLBACKTYPE_TRANSLATE, RETURN_OK, RETURN_OK, resultBean.getSource() + "|" + resultBean.getTargetLanguageCode() + "|" + resultBean.getResult());
    }

    public static void translateFail() {
        callback(CALLBACKTYPE_TRANSLATE, RETURN_FAIL, RETURN_OK, "");
    }

    public static void logoutSuccess() {
        callback(CALLBACKTYPE_logoutAccount, RETURN_OK, RETURN_OK, "");
    }


    public static void checkCrmVipSuccess() {
        callback(CALLBACKTYPE_AceCrmCheckVip, RETURN_OK, RETURN_OK, "");
    }

    public static void checkCrmVipFail() {
        callback(CALLBACKTYPE_AceCrmCheckVip, RETURN_FAIL, RETURN_OK, "");
    }

    public static void sendCrmSmsSuccess() {
        callback(CALLBACKTYPE_AceCrmSendSms, RETURN_OK, RETURN_OK, "");
    }

    public static void sendCrmSmsFail() {
        callback(CALLBACKTYPE_AceCrmSendSms, RETURN_FAIL, RETURN_OK, "");
    }

    public static void sendCrmSubmitSuccess() {
        callback(CALLBACKTYPE_AceCrmVipSubmit, RETURN_OK, RETURN_OK, "");
    }

    public static void sendCrmSubmitFail() {
        callback(CALLBACKTYPE_AceCrmVipSubmit, RETURN_FAIL, RETURN_OK, "");
    }
}
