/*
 * Turns SDK operations such as login, account binding, support questions, payment and config
 * fetches into HTTP requests, and turns their JSON replies back into success or failure callbacks.
 * Each public method fills a string map with its own fields and lets ParamHelper add the common
 * fields and headers. It then sends the request one of three ways: postRequest, which runs the
 * signParams/signHeaders pair; a direct httpManager post, get or upload, which skips that pair; or
 * postEncrypted, which applies the crm pair to an absolute URL. A GsonCallback, StringCallback or
 * JSONObjectCallback receives the body, and most methods check the envelope code before calling
 * onSuccess or onFail on the caller's OMHttpResponseCallback. All requests share the one
 * httpManager and paramHelper set up by the singleton's constructor.
 */
package com.meltatec.sdk.data;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.http.HttpManager;
import com.meltatec.omgbase.http.callback.BaseCallback;
import com.meltatec.omgbase.http.callback.GsonCallback;
import com.meltatec.omgbase.http.callback.JSONObjectCallback;
import com.meltatec.omgbase.http.callback.StringCallback;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.AceVipResultBean;
import com.meltatec.sdk.bean.MSubmitQuestionBean;
import com.meltatec.sdk.bean.MTranslateBean;
import com.meltatec.sdk.bean.OMAddictionTimeBean;
import com.meltatec.sdk.bean.OMBaseResult;
import com.meltatec.sdk.bean.OMBindListBean;
import com.meltatec.sdk.bean.OMBindStatusBean;
import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.bean.OMCurrentIpBean;
import com.meltatec.sdk.bean.OMEventUpdateBean;
import com.meltatec.sdk.bean.OMFaqListBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMMyQuestionListBean;
import com.meltatec.sdk.bean.OMOpenPayBean;
import com.meltatec.sdk.bean.OMPayItemBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMQuestionInfoListBean;
import com.meltatec.sdk.bean.OMQuestionTypeBean;
import com.meltatec.sdk.bean.OMSystemConfigBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.bean.OMUserConfigBean;
import com.meltatec.sdk.bean.OMVerifiedBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.open.bean.MTransLateResultBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps no per-request state: each method builds fresh maps and a fresh anonymous callback.
 * Concurrent calls therefore share only httpManager, paramHelper and the encryptEnabled flag.
 */
public class OMDataManager {

    /**
     * Configured once in the private constructor. Every request method is an instance method
     * reached through getInstance, so init and setHost have already run before any request is
     * sent.
     */
    private HttpManager httpManager;
    /**
     * Created on the first getInstance call and never cleared in this class. It is read and
     * written only while LOCK is held.
     */
    private static OMDataManager instance;
    /**
     * Private monitor for getInstance, so two threads asking at once still end up with the same
     * single OMDataManager.
     */
    private static final Object LOCK = new Object();
    /**
     * The no-argument commonParams() is passed in the body-params slot and commonHeaders() in the
     * header slot. withCommonParams(map) wraps the call-specific params before they reach postRequest.
     */
    private ParamHelper paramHelper;
    /**
     * Read only by postRequest. Nothing in this class reassigns it, so every postRequest call
     * takes the signParams/signHeaders branch.
     */
    private boolean encryptEnabled = true;

    private OMDataManager() {
        // Debug mode is on when either source says so. For example, appDebug false and isUserDebug
        // true gives true, and both false gives false.
        boolean isDebug = (AppConfig.readBooleanConfig("appDebug") || SdkConfig.getInstance().isUserDebug());
        httpManager = HttpManager.getInstance();
        // init is given the debug flag before the host is set. Both calls act on the HttpManager
        // returned by getInstance.
        httpManager.init(isDebug);
        // The host comes from the sdkHost config entry, with a built-in fallback when that entry
        // is missing. The relative paths used below depend on it, unlike the caller-given URLs and
        // the crm calls, which build absolute URLs.
        httpManager.setHost(AppConfig.readStringConfig("sdkHost", "https://api.service.example"));
        // ParamHelper is created last. Every request method calls it for common params and
        // headers, so it must exist before the first request.
        paramHelper = new ParamHelper();
    }

    public static OMDataManager getInstance() {
        // The null check and the creation sit inside one synchronized block. This means every call
        // takes the lock, even after the instance exists, and a second instance can never be
        // built.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new OMDataManager();
            }
            return instance;
        }
    }

    /**
     * A GET to the caller's URL that bypasses postRequest, so the params and headers are not
     * passed through signParams/signHeaders. The raw body goes to onSuccess with no envelope check, even when
     * it is empty.
     */
    public void getDeviceJson(String url, final OMHttpResponseCallback<String> responseCallback) {
        // The URL is used exactly as given, with commonParams() in the params slot. Only transport
        // failures reach onFail, and an error envelope in the body still goes to onSuccess as
        // text.
        httpManager.get(url, paramHelper.commonParams(), paramHelper.commonHeaders(), new StringCallback() {
            @Override
            public void onResponse(String response) {
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void getDeviceJsonInfo(final OMHttpResponseCallback<OMEventUpdateBean.DataBean> responseCallback) {
        // Posts only the common params and hands back only the data part of the event-update
        // envelope. Success needs code 1 and non-null data. A null parse result becomes onFail
        // with code 0 and a fixed message, and a bad code or missing data becomes onFail with the
        // server's own code and message.
        postRequest("/device_grade/config", paramHelper.commonParams(), paramHelper.commonHeaders(), new GsonCallback<OMEventUpdateBean>() {
            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the full generic type at runtime so Gson
                // knows what to build. Every getType in this class uses the same pattern.
                return new TypeToken<OMEventUpdateBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMEventUpdateBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void getEventJson(String url, final OMHttpResponseCallback<String> responseCallback) {
        // Behaves like getDeviceJson: an unsigned GET to the caller's URL. The raw body goes to
        // onSuccess and transport errors go to onFail unchanged.
        httpManager.get(url, paramHelper.commonParams(), paramHelper.commonHeaders(), new StringCallback() {
            @Override
            public void onResponse(String response) {
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void getEventJsonInfo(final OMHttpResponseCallback<OMEventUpdateBean.DataBean> responseCallback) {
        // Parses the same OMEventUpdateBean type as getDeviceJsonInfo and applies the same
        // code-1-and-data rule, but against the options endpoint. Both methods return only the
        // DataBean.
        postRequest("/option/game_app/options/v2", paramHelper.commonParams(), paramHelper.commonHeaders(), new GsonCallback<OMEventUpdateBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMEventUpdateBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMEventUpdateBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void getUserConfig(final OMHttpResponseCallback<OMUserConfigBean> responseCallback) {
        // Unlike the event calls, this one delivers the whole bean and requires only code 1. A
        // reply with code 1 and no data still counts as success.
        postRequest("/sdk/auth/config/user", paramHelper.commonParams(), paramHelper.commonHeaders(), new GsonCallback<OMUserConfigBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMUserConfigBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMUserConfigBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void getSystemConfig(final OMHttpResponseCallback<OMSystemConfigBean> responseCallback) {
        // Same checks as getUserConfig: once the code is 1, the parsed bean is delivered whole,
        // with no test on its data.
        postRequest("/sdk/system_config/list", paramHelper.commonParams(), paramHelper.commonHeaders(), new GsonCallback<OMSystemConfigBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMSystemConfigBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMSystemConfigBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void loginByEmail(String realName, String cardNumber, String email, String password, final OMHttpResponseCallback<OMLoginUserBean> responseCallback) {
        // Email-and-password login that also carries the real name and identification number.
        // login_type is fixed to account, which sets it apart from the other callers of the same
        // third_auth_login path.
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("login_type", "account");
        params.put("identification_number", cardNumber);
        params.put("user_name", realName);
        // The call-specific params pass through withCommonParams(map) here and then
        // through signParams inside postRequest.
        postRequest("/sdk/user/third_auth_login", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMLoginUserBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMLoginUserBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMLoginUserBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                // Requires data as well as code 1, yet delivers the whole OMLoginUserBean rather
                // than getData(). The visitor, third-party and token logins below deliver only the
                // data part.
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void loginByVisitor(String userName, String identificationNumber, final OMHttpResponseCallback<OMUserBean> responseCallback) {
        // Visitor account request carrying only the name and identification number. No login_type
        // is sent, and the path is yk_account rather than third_auth_login.
        Map<String, String> params = new HashMap<>();
        params.put("identification_number", identificationNumber);
        params.put("user_name", userName);
        postRequest("/sdk/user/yk_account", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMLoginUserBean>() {

            @Override
            public Type getType() {
                return new TypeToken<OMLoginUserBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMLoginUserBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                // The callback is typed for OMUserBean, so getData() here is the user object
                // itself. On success the envelope's code and message are dropped.
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void loginByInviteCode(String openId, final OMHttpResponseCallback<OMUserBean> responseCallback) {
        // openId goes out as open_id with login_type fixed to ver_code, on the same path as the
        // other third-party logins. No real-name fields are sent.
        Map<String, String> params = new HashMap<>();
        params.put("open_id", openId);
        params.put("login_type", "ver_code");
        postRequest("/sdk/user/third_auth_login", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMLoginUserBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMLoginUserBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMLoginUserBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void loginByThird(String openId, String accountType, final OMHttpResponseCallback<OMUserBean> responseCallback) {
        // The caller chooses login_type, so this one method covers any account type sent to
        // third_auth_login. Only open_id and login_type are added to the common params.
        HashMap<String, String> params = new HashMap<>();
        params.put("open_id", openId);
        params.put("login_type", accountType);
        postRequest("/sdk/user/third_auth_login", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMLoginUserBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMLoginUserBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMLoginUserBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void loginByFunTap(String openId, final OMHttpResponseCallback<OMUserBean> responseCallback) {
        // Same request as loginByThird, but with login_type fixed to fun_tap. Only the data part
        // is returned.
        HashMap<String, String> params = new HashMap<>();
        params.put("open_id", openId);
        params.put("login_type", "fun_tap");
        postRequest("/sdk/user/third_auth_login", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMLoginUserBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMLoginUserBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMLoginUserBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    /**
     * Posts through httpManager directly instead of postRequest, so signParams/signHeaders never see these
     * params or headers. Only the code is checked and the whole bean is delivered.
     */
    public void sendPhoneCode(String phone, final OMHttpResponseCallback<OMCommonBean> responseCallback) {
        // Only phone is added on top of the common params. The reply reports only whether the send
        // was accepted, as a whole OMCommonBean.
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        httpManager.post("/sdk/user/send_sms_code", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMCommonBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMCommonBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMCommonBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void loginByPhone(String realName, String cardNumber, String verifyCode, final OMHttpResponseCallback<OMLoginUserBean> responseCallback) {
        // The code the user typed travels in open_id with login_type phone_code, alongside the
        // real name and identification number. The phone number itself is not part of this
        // request, so it is not sent again here.
        HashMap<String, String> params = new HashMap<>();
        params.put("open_id", verifyCode);
        params.put("login_type", "phone_code");
        params.put("identification_number", cardNumber);
        params.put("user_name", realName);
        postRequest("/sdk/user/third_auth_login", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMLoginUserBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMLoginUserBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMLoginUserBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                // Like loginByEmail, this delivers the whole bean, and only once both code 1 and
                // data are present.
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void loginByCode9(String openId, String accountType, final OMHttpResponseCallback<OMUserBean> responseCallback) {
        // Same field layout as loginByThird, but sent to the code9_login path. The caller's
        // accountType becomes login_type, and only the data part is returned.
        HashMap<String, String> params = new HashMap<>();
        params.put("open_id", openId);
        params.put("login_type", accountType);
        postRequest("/sdk/user/code9_login", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMLoginUserBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMLoginUserBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMLoginUserBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void loginByToken(final OMHttpResponseCallback<OMUserBean> responseCallback) {
        // Sends no call-specific fields, so everything in this request comes from commonParams()
        // and commonHeaders(). It posts to the first refresh path.
        postRequest("/sdk/auth/user/token_refresh", paramHelper.commonParams(), paramHelper.commonHeaders(), new GsonCallback<OMLoginUserBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMLoginUserBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMLoginUserBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void loginByToken(String deviceId, final OMHttpResponseCallback<OMUserBean> responseCallback) {
        // Overload that posts to token_refresh_v2 and adds device_id. Both overloads need code 1
        // plus data and return only the user data.
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        postRequest("/sdk/auth/user/token_refresh_v2", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMLoginUserBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMLoginUserBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMLoginUserBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void getBindList(final OMHttpResponseCallback<List<OMBindStatusBean>> responseCallback) {
        // The bind-status list is taken from data. An empty list with code 1 still goes to
        // onSuccess, while a missing list goes to onFail with the server's code.
        postRequest("/sdk/auth/user/bind_third_list_v2", paramHelper.commonParams(), paramHelper.commonHeaders(), new GsonCallback<OMBindListBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMBindListBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMBindListBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void getQuestionType(final OMHttpResponseCallback<List<OMQuestionTypeBean.DataBean>> responseCallback) {
        // Fetches question categories using only the common params. The list from data is passed
        // on as is.
        postRequest("/sdk/auth/question/type_list", paramHelper.commonParams(), paramHelper.commonHeaders(), new GsonCallback<OMQuestionTypeBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMQuestionTypeBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMQuestionTypeBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void getFaqInfo(int typeId, final OMHttpResponseCallback<List<OMQuestionTypeBean.DataBean>> responseCallback) {
        // Uses the same OMQuestionTypeBean envelope as getQuestionType, so the result has that
        // element type even though it is fetched for a single id.
        Map<String, String> params = new HashMap<>();
        // The int is sent as decimal text, so 12 becomes "12". A negative value such as -1 becomes
        // "-1" and is not rejected here.
        params.put("id", String.valueOf(typeId));
        postRequest("/sdk/faq/get_faq_info", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMQuestionTypeBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMQuestionTypeBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMQuestionTypeBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void getQuestionListInfo(int typeId, final OMHttpResponseCallback<List<OMFaqListBean.DataBean>> responseCallback) {
        // Sends the category under type_id, while getFaqInfo sends id. The FAQ entries come back
        // from data and fail when absent.
        HashMap<String, String> params = new HashMap<>();
        params.put("type_id", String.valueOf(typeId));
        postRequest("/sdk/auth/faq/get_faq_list", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMFaqListBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMFaqListBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMFaqListBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void submitQuestion(int typeId, String phoneNumber, String message, File file, final OMHttpResponseCallback<MSubmitQuestionBean> responseCallback) {
        // Sends a support question as an upload carrying the text fields and an optional picture.
        // typeId is sent as decimal text, for example 4 becomes "4".
        HashMap<String, String> params = new HashMap<>();
        params.put("message", message);
        params.put("type_id", String.valueOf(typeId));
        params.put("phone_number", phoneNumber);
        // IdentityHashMap compares keys by reference, not by equals, so several entries named
        // "pic" could sit side by side. This method adds at most one.
        Map<String, File> fileParams = new IdentityHashMap<>();
        // When file is null, no pic entry is added and an empty file map goes to upload. The text
        // fields are sent either way.
        if (file != null) {
            fileParams.put("pic", file);
        }
        // Goes straight to httpManager.upload, not postRequest. The params are wrapped by
        // withCommonParams(map) only, never by signParams/signHeaders.
        httpManager.upload("/sdk/auth/question/push_question", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), fileParams, new GsonCallback<MSubmitQuestionBean>() {
            @Override
            public Type getType() {
                return new TypeToken<MSubmitQuestionBean>() {
                }.getType();
            }

            @Override
            public void onResponse(MSubmitQuestionBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                // Only the code is checked, and the whole MSubmitQuestionBean is delivered, so
                // callers read any returned data from the bean themselves.
                if (response.getCode() != 1) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void getMyQuestion(final OMHttpResponseCallback<List<OMMyQuestionListBean.DataBean>> responseCallback) {
        // Sends no call-specific fields. The question list comes from data, and a missing list is
        // reported through onFail.
        postRequest("/sdk/auth/question/get_question_list", paramHelper.commonParams(), paramHelper.commonHeaders(), new GsonCallback<OMMyQuestionListBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMMyQuestionListBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMMyQuestionListBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void getMyQuestionListInfo(int questionId, final OMHttpResponseCallback<List<OMQuestionInfoListBean.DataBean>> responseCallback) {
        // The question id goes out as text under question_id. The follow-up entries for that
        // question come back from data.
        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", String.valueOf(questionId));
        postRequest("/sdk/auth/question/get_question_ask_list", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMQuestionInfoListBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMQuestionInfoListBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMQuestionInfoListBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void submitQuestionAgain(int questionId, String message, File file, final OMHttpResponseCallback<OMCommonBean> responseCallback) {
        // Adds a follow-up to an existing question and is built like submitQuestion: an upload
        // with an optional pic part, no signing, success on code 1 alone, and the whole bean
        // delivered.
        HashMap<String, String> params = new HashMap<>();
        params.put("message", message);
        params.put("question_id", String.valueOf(questionId));
        // A separate IdentityHashMap like the one in submitQuestion. This method puts at most one
        // pic entry into it.
        Map<String, File> fileParams = new IdentityHashMap<>();
        if (file != null) {
            fileParams.put("pic", file);
        }
        httpManager.upload("/sdk/auth/question/push_question_ask", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), fileParams, new GsonCallback<OMCommonBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMCommonBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMCommonBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void getH5PayList(final OMHttpResponseCallback<List<OMPayItemBean>> responseCallback) {
        // Parses a generic envelope whose data is a list of pay items. The full TypeToken lets
        // Gson build OMPayItemBean elements rather than untyped maps.
        postRequest("/sdk/pay/user/h5/pay_listV2", paramHelper.commonParams(), paramHelper.commonHeaders(), new GsonCallback<OMBaseResult<List<OMPayItemBean>>>() {
            @Override
            public Type getType() {
                return new TypeToken<OMBaseResult<List<OMPayItemBean>>>() {
                }.getType();
            }

            @Override
            public void onResponse(OMBaseResult<List<OMPayItemBean>> response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                // Only code is checked here. With code 1 and no data, onSuccess receives null
                // rather than an empty list.
                if (response.getCode() != 1) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void createOrder(String gameServerId, String gamePlayId, String itemName, String itemId, String payWay, String payAmount, String currencyType, String extension, final OMHttpResponseCallback<OMPayOrderBean.DataBean> responseCallback) {
        // Every argument is a string passed through unchanged. For example, payAmount "6.99" is
        // sent as "6.99" with no parsing or rounding, currencyType goes in pay_currency, and
        // extension goes in extend.
        HashMap<String, String> params = new HashMap<>();
        params.put("server_id", gameServerId);
        params.put("game_play_id", gamePlayId);
        params.put("props_name", itemName);
        params.put("props_id", itemId);
        params.put("pay_way", payWay);
        params.put("pay_amount", payAmount);
        params.put("pay_currency", currencyType);
        params.put("extend", extension);
        postRequest("/sdk/pay/user/open_pay", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMPayOrderBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMPayOrderBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMPayOrderBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                // Needs code 1 and order data. Only the DataBean, not the envelope, reaches
                // onSuccess.
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void verifyPerson(String cardNumber, String realName, final OMHttpResponseCallback<OMVerifiedBean> responseCallback) {
        // Age verification using the card number and name. The whole bean is returned once the
        // code is 1, without testing data.
        HashMap<String, String> params = new HashMap<>();
        params.put("identification_number", cardNumber);
        params.put("user_name", realName);
        postRequest("/sdk/auth/user/age_verified", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMVerifiedBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMVerifiedBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMVerifiedBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void verifyPersonInfo(String cardNumber, String realName, String deviceId, final OMHttpResponseCallback<OMVerifiedBean> responseCallback) {
        // Same check sent to the v2 path with device_id added. The response handling matches
        // verifyPerson.
        HashMap<String, String> params = new HashMap<>();
        params.put("identification_number", cardNumber);
        params.put("user_name", realName);
        params.put("device_id", deviceId);
        postRequest("/sdk/v2/age_verified", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMVerifiedBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMVerifiedBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMVerifiedBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void ykSetAccount(String bindUserId, String email, String password, final OMHttpResponseCallback<OMLoginUserBean> responseCallback) {
        // Binds an email account to bindUserId through yk_bind_user with login_type fixed to
        // account. bindUser uses the same path, but sends open_id and a caller-given login_type
        // instead of email and password.
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("login_type", "account");
        params.put("bind_user_id", bindUserId);
        postRequest("/sdk/auth/user/yk_bind_user", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMLoginUserBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMLoginUserBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMLoginUserBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void findPasswd(String email, final OMHttpResponseCallback<OMCommonBean> responseCallback) {
        // Sends only the email and treats code 1 as success, returning the bare OMCommonBean.
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        postRequest("/sdk/user/find_password", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMCommonBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMCommonBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMCommonBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void modifyPasswd(String passwd, String passwdNew, final OMHttpResponseCallback<OMLoginUserBean> responseCallback) {
        // The current password goes in password and the new one in npassword. Success needs data
        // as well as code 1, and the whole bean is returned.
        HashMap<String, String> params = new HashMap<>();
        params.put("password", passwd);
        params.put("npassword", passwdNew);
        postRequest("/sdk/auth/user/update_password", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMLoginUserBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMLoginUserBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMLoginUserBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void registerByEmail(String realName, String cardNumber, String email, String password, final OMHttpResponseCallback<OMLoginUserBean> responseCallback) {
        // Sends the same email, password and identity fields as loginByEmail, but with no
        // login_type and to the yk_register path. The whole bean is returned once code 1 and data
        // are present.
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("identification_number", cardNumber);
        params.put("user_name", realName);
        postRequest("/sdk/user/yk_register", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMLoginUserBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMLoginUserBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMLoginUserBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void getH5Pay(String orderNumber, final OMHttpResponseCallback<String> responseCallback) {
        // The order number is sent, but the empty StringCallback drops both the body and any
        // failure, so nothing reaches the caller.
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_order_number", orderNumber);
        postRequest("/sdk/pay/h5/list", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new StringCallback() {
            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    public void payResult(String orderNumber, int type, String reason) {
        // Reports a failed payment without a callback. The int type is sent as decimal text, so 3
        // becomes "3".
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_order_number", orderNumber);
        params.put("fail_type", String.valueOf(type));
        // TextUtils.isEmpty is true for null and for the empty string, so in both cases
        // err_message is left out rather than sent.
        if (!TextUtils.isEmpty(reason)) {
            params.put("err_message", reason);
        }
        postRequest("/sdk/pay/user/pay_fail", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new StringCallback() {
            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    public void payVerify(String orderNumber, String receipt, final OMHttpResponseCallback<OMPayResultBean.DataBean> responseCallback) {
        // Sends the order number and receipt to verify_pay. Success needs code 1 and data, and
        // only the DataBean is returned.
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_order_number", orderNumber);
        params.put("receipt", receipt);
        postRequest("/sdk/pay/user/verify_pay", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMPayResultBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMPayResultBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMPayResultBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void payVerify(String orderNumber, String receipt, String localValue, String localCurrency, final OMHttpResponseCallback<OMPayResultBean.DataBean> responseCallback) {
        // Overload on the same verify_pay path that also sends the caller's local amount and
        // currency as pay_real_amount and pay_real_currency. The response handling is identical.
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_order_number", orderNumber);
        params.put("receipt", receipt);
        params.put("pay_real_amount", localValue);
        params.put("pay_real_currency", localCurrency);
        postRequest("/sdk/pay/user/verify_pay", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMPayResultBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMPayResultBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMPayResultBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void payH5Verify(String orderNumber, final OMHttpResponseCallback<OMPayResultBean.DataBean> responseCallback) {
        // Checks an H5 order by number alone, with the same code-1-and-data rule and DataBean
        // result as payVerify.
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_order_number", orderNumber);
        postRequest("/sdk/pay/user/h5_verify_pay", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMPayResultBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMPayResultBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMPayResultBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void payH5VerifyV2(String orderNumber, final OMHttpResponseCallback<OMPayResultBean.DataBean> responseCallback) {
        // Same request and handling as payH5Verify, sent to the V2 path instead.
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_order_number", orderNumber);
        postRequest("/sdk/pay/user/h5_verify_payV2", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMPayResultBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMPayResultBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMPayResultBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void getPayList(final OMHttpResponseCallback<List<OMOpenPayBean.DataBean>> responseCallback) {
        // Lists pay types from data. An absent list fails, while an empty one succeeds.
        postRequest("/sdk/pay/type/list", paramHelper.commonParams(), paramHelper.commonHeaders(), new GsonCallback<OMOpenPayBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMOpenPayBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMOpenPayBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void getCurrentIp(final OMHttpResponseCallback<OMCurrentIpBean> responseCallback) {
        // Delivers the whole bean on code 1, so the caller reads the address from the bean.
        postRequest("/sdk/tool/client_ip", paramHelper.commonParams(), paramHelper.commonHeaders(), new GsonCallback<OMCurrentIpBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMCurrentIpBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMCurrentIpBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void unBindUser(String accountType, final OMHttpResponseCallback<OMUserBean> responseCallback) {
        // Sends only login_type to unbind that account type. Like the logins, it needs code 1 and
        // data and returns the data part.
        HashMap<String, String> params = new HashMap<>();
        params.put("login_type", accountType);
        postRequest("/sdk/auth/user/unbind_third_login", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMLoginUserBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMLoginUserBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMLoginUserBean response) {
                // Logs which callback ran before the usual checks. Failure is logged the same way
                // in onFailure.
                OMLog.log("onResponse");
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                OMLog.log("onFailure");
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void translate(String message, String targetLanguageCode, String sourceLanguageCode, final OMHttpResponseCallback<MTransLateResultBean> responseCallback) {
        // The source language is added only when given. Otherwise the field is omitted, not sent
        // empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("message", message);
        params.put("target_language_code", targetLanguageCode);
        if (!TextUtils.isEmpty(sourceLanguageCode)) {
            params.put("source_language_code", sourceLanguageCode);
        }
        // Direct httpManager.post, bypassing postRequest and its signParams/signHeaders step, as in
        // sendPhoneCode and uploadLog.
        httpManager.post("/sdk/translate/action", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<MTranslateBean>() {
            @Override
            public Type getType() {
                return new TypeToken<MTranslateBean>() {
                }.getType();
            }

            @Override
            public void onResponse(MTranslateBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                // A reply with code 1 still fails when data or its tranResult is empty, so
                // onSuccess never receives a blank translation. In that case onFail carries the
                // server's code and message.
                if (response.getCode() != 1 || response.getData() == null || TextUtils.isEmpty(response.getData().getTranResult())) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                // The result combines the request's own text and target code with the translated
                // text. Inside onResponse, message means translate's argument, while in onFailure
                // below, the parameter of the same name hides it.
                MTransLateResultBean transLateResultBean = new MTransLateResultBean();
                transLateResultBean.setSource(message);
                transLateResultBean.setTargetLanguageCode(targetLanguageCode);
                transLateResultBean.setResult(response.getData().getTranResult());
                responseCallback.onSuccess(transLateResultBean);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void addictionTime(long time, final OMHttpResponseCallback<OMAddictionTimeBean> responseCallback) {
        HashMap<String, String> params = new HashMap<>();
        // The long is sent as decimal text, so 90 becomes "90".
        params.put("last_time", String.valueOf(time));
        postRequest("/sdk/age_auti_addiction/user", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMAddictionTimeBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMAddictionTimeBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMAddictionTimeBean response) {
                // No code check: any parsed bean, error envelope included, goes to onSuccess. Only
                // a null parse result gives onFail, with code 0 and an empty message.
                if (response != null) {
                    responseCallback.onSuccess(response);
                } else {
                    responseCallback.onFail(0, "");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void loginByToutiao(String openId, String loginType, final OMHttpResponseCallback<OMUserBean> responseCallback) {
        // Caller-chosen login_type on the shared third_auth_login path. It has the same shape and
        // result handling as loginByThird.
        HashMap<String, String> params = new HashMap<>();
        params.put("open_id", openId);
        params.put("login_type", loginType);
        postRequest("/sdk/user/third_auth_login", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMLoginUserBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMLoginUserBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMLoginUserBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void uploadUserInfo(String serverId, String gameRoleId, String gameLevel, String vipLevel, String gameRoleName) {
        // Reports the role's server, id, level, VIP level and name. The StringCallback ignores
        // both outcomes, so failures are silent.
        HashMap<String, String> params = new HashMap<>();
        params.put("server_id", serverId);
        params.put("player_id", gameRoleId);
        params.put("player_level", gameLevel);
        params.put("player_vip", vipLevel);
        params.put("player_name", gameRoleName);
        postRequest("/sdk/auth/player/report_info", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new StringCallback() {
            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    public void loginByThrid(String userName, String identificationNumber, String openId, String accountType, final OMHttpResponseCallback<OMUserBean> responseCallback) {
        // Five-argument form of loginByThird that also sends the real name and identification
        // number. Only the data part is returned.
        HashMap<String, String> params = new HashMap<>();
        params.put("open_id", openId);
        params.put("login_type", accountType);
        params.put("identification_number", identificationNumber);
        params.put("user_name", userName);
        postRequest("/sdk/user/third_auth_login", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMLoginUserBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMLoginUserBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMLoginUserBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void refushRemoteConfig(String version, final OMHttpResponseCallback<JSONObject> responseCallback) {
        // Only a success reaches the caller. A null body, a missing or non-1 code, or a missing
        // data object returns early, and transport failures hit an empty onFailure, so
        // responseCallback.onFail is never called.
        HashMap<String, String> params = new HashMap<>();
        params.put("game_version", version);
        postRequest("/remote_config/game/parames", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new JSONObjectCallback() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null) {
                    return;
                }
                // optInt yields 0 for a code that cannot be read as an int, so such replies stop
                // here too, along with any code other than 1.
                if (!response.has("code") || response.optInt("code") != 1) {
                    return;
                }
                // data must be a JSON object. optJSONObject returns null for arrays, strings or
                // other values under that key.
                if (!response.has("data") || response.optJSONObject("data") == null) {
                    return;
                }
                responseCallback.onSuccess(response.optJSONObject("data"));
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    public void uploadLog(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("log_value", content);
        // Direct httpManager.post with only log_value added. The reply and any failure are
        // ignored.
        httpManager.post("/sdk/auth/debug/upload_log", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new StringCallback() {
            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    public void bindUser(String bindUserId, String openId, String accountType, final OMHttpResponseCallback<OMLoginUserBean> responseCallback) {
        // Binds a third-party account by open_id and a caller-given login_type to bindUserId. Like
        // ykSetAccount, it requires data but returns the whole bean.
        HashMap<String, String> params = new HashMap<>();
        params.put("bind_user_id", bindUserId);
        params.put("open_id", openId);
        params.put("login_type", accountType);
        postRequest("/sdk/auth/user/yk_bind_user", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMLoginUserBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMLoginUserBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMLoginUserBean response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 1 || response.getData() == null) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void updatePushToken(String typeId, String pushToken) {
        // typeId is a String here, passed through as given. Both handlers are empty, so the caller
        // learns nothing of the outcome.
        HashMap<String, String> params = new HashMap<>();
        params.put("type_id", typeId);
        params.put("token_str", pushToken);
        postRequest("/sdk/auth/user/register_token", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMCommonBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMCommonBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMCommonBean response) {

            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    public void updateAdjustAdid(String userId, String adid, String adjustToken, String deviceId) {
        // Sends adid, the app token, the user id, and deviceId under android_id. Any reply or
        // failure is discarded.
        HashMap<String, String> params = new HashMap<>();
        params.put("adid", adid);
        params.put("adjust_app_token", adjustToken);
        params.put("user_id", userId);
        params.put("android_id", deviceId);
        postRequest("/sdk/adjust/app_open", paramHelper.withCommonParams(params), paramHelper.commonHeaders(), new GsonCallback<OMCommonBean>() {
            @Override
            public Type getType() {
                return new TypeToken<OMCommonBean>() {
                }.getType();
            }

            @Override
            public void onResponse(OMCommonBean response) {

            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    /**
     * The crm calls post to an absolute URL whose prefix comes from
     * com.meltatec.sdk.helper.CrmHost.getBaseUrl(). They go through postEncrypted rather than postRequest,
     * and they treat code 200, not 1, as success.
     */
    public void crmSendSms(String phone, final OMHttpResponseCallback<OMBaseResult> responseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // Only mobile is in this map. No common params are added before postEncrypted, so
        // crmParams receives this map alone.
        postEncrypted(com.meltatec.sdk.helper.CrmHost.getBaseUrl() + "/crm/admin/openSign/v1/smsSend", params, null, new GsonCallback<OMBaseResult>() {
            @Override
            public Type getType() {
                return new TypeToken<OMBaseResult>() {
                }.getType();
            }

            @Override
            public void onResponse(OMBaseResult response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                // Here 200 is the success code. The whole raw OMBaseResult is delivered, and any
                // other code goes to onFail with the server's code and message.
                if (response.getCode() != 200) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void crmSubmitAuth(String phone, String verifyCode, final OMHttpResponseCallback<OMBaseResult> responseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("verifyCode", verifyCode);
        // Sends mobile and verifyCode to become/vip. The success and failure rules match
        // crmSendSms.
        postEncrypted(com.meltatec.sdk.helper.CrmHost.getBaseUrl() + "/crm/admin/openSign/v1/become/vip", params, null, new GsonCallback<OMBaseResult>() {
            @Override
            public Type getType() {
                return new TypeToken<OMBaseResult>() {
                }.getType();
            }

            @Override
            public void onResponse(OMBaseResult response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 200) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                responseCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    public void crmCheckVip(final OMHttpResponseCallback<AceVipResultBean> responseCallback) {
        // No body fields and no headers are given, so whatever crmParams and crmHeaders build from
        // null is all that is sent.
        postEncrypted(com.meltatec.sdk.helper.CrmHost.getBaseUrl() + "/crm/admin/openSign/v1/check/vip", null, null, new GsonCallback<OMBaseResult<AceVipResultBean>>() {
            @Override
            public Type getType() {
                return new TypeToken<OMBaseResult<AceVipResultBean>>() {
                }.getType();
            }

            @Override
            public void onResponse(OMBaseResult<AceVipResultBean> response) {
                if (response == null) {
                    responseCallback.onFail(0, "数据解析异常");
                    return;
                }
                if (response.getCode() != 200) {
                    responseCallback.onFail(response.getCode(), response.getMessage());
                    return;
                }
                // Only code 200 is checked, so onSuccess may receive null when the envelope
                // carries no data.
                responseCallback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                responseCallback.onFail(errorCode, message);
            }
        });
    }

    /**
     * Used only by the crm calls. It always runs both maps through crmParams and crmHeaders(map), never the
     * signParams/signHeaders pair, and encryptEnabled has no effect on it. The crm callers pass null for the
     * header map and crmCheckVip passes null for params as well, so the helper receives those
     * nulls as they are.
     */
    private void postEncrypted(String url, Map<String, String> param, Map<String, String> head, BaseCallback callback) {
        Map<String, String> objectMap = paramHelper.crmParams(param);
        Map<String, String> headerMap = paramHelper.crmHeaders(head);
        // Only the maps returned by the helper are sent; the input maps are not passed on
        // directly.
        httpManager.post(url, objectMap, headerMap, callback);
    }

    // When enabled, params and headers are passed through the helper before posting.
    private void postRequest(String url, Map<String, String> param, Map<String, String> head, BaseCallback callback) {
        // The callback goes through untouched in either branch. Only the two maps differ.
        if (encryptEnabled) {
            // signParams/signHeaders are a different pair from postEncrypted's crmParams/crmHeaders. Moving an
            // endpoint from one helper method to the other changes what reaches the server.
            Map<String, String> objectMap = paramHelper.signParams(param);
            Map<String, String> headerMap = paramHelper.signHeaders(head);
            httpManager.post(url, objectMap, headerMap, callback);
        } else {
            httpManager.post(url, param, head, callback);
        }
    }

    /**
     * The flag only decides whether headers go through signHeaders. Params are sent unchanged in both
     * branches. The caller chooses it per call, independently of encryptEnabled.
     */
    public void httpGet(String url, boolean isEncrypt, Map<String, String> param, Map<String, String> head, BaseCallback callback) {
        // Params never pass through a helper here, so common fields appear only if the caller
        // already put them in param.
        if (isEncrypt) {
            Map<String, String> headerMap = paramHelper.signHeaders(head);
            httpManager.get(url, param, headerMap, callback);
        } else {
            httpManager.get(url, param, head, callback);
        }
    }
}
