/*
 * Hosts a web page in an OMBrowser view configured from the web_url, web_title and use_action_bar
 * intent extras, and exposes a JsBridge to the page under the name androidobj. The page calls
 * doAppAction with a JSON command. The bridge moves the work to the main thread, where it can
 * close the activity, hand back-key handling to the page, or send user and device data to a page
 * callback. useBrowserBack and pendingBackCallback are written by the bridge and read by
 * onKeyDown.
 */
package com.meltatec.sdk.ui.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.AppUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.KeyboardUtils;
import com.meltatec.sdk.browser.OMBrowser;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.open.bean.MGameUserInfoBean;
import com.meltatec.sdk.ui.base.OMBaseActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OMWebViewActivity extends OMBaseActivity {

    /**
     * Created in onCreate and used both by onKeyDown and by the bridge to call back into the page.
     */
    private OMBrowser mooBrowser;
    //是否由浏览器处理返回键
    private boolean useBrowserBack = true;
    //网页返回的交互事件
    private String pendingBackCallback = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_webview"));
        Intent intent = getIntent();
        String url = intent.getStringExtra("web_url");
        String title = intent.getStringExtra("web_title");
        // The action bar is shown by default; when it is shown, the browser's own back button is
        // hidden, so only one back control appears.
        boolean useActionBar = intent.getBooleanExtra("use_action_bar", true);
        ((RelativeLayout) findViewById(ResourcesUtil.getViewId(this, "layout_action_bar"))).setVisibility(useActionBar ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(ResourcesUtil.getViewId(this, "title_text"))).setText(title);
        ((ImageButton) findViewById(ResourcesUtil.getViewId(this, "btn_back"))).setOnClickListener(this::onBackClicked);
        FrameLayout container = findViewById(ResourcesUtil.getViewId(this, "container"));
        // The bridge holds the activity weakly, so the page does not keep a finished activity
        // alive.
        mooBrowser = OMBrowser.builder(this)
                .container(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .addJavaObject("androidobj", new JsBridge(this))
                .hideBackButton(useActionBar)
                .loadUrl(url);
        // Each time the soft keyboard closes, onSoftInputChanged hides the system UI again.
        KeyboardUtils.registerSoftInputChangedListener(getWindow(), this::onSoftInputChanged);
    }

    // 网页与客户端交互逻辑
    static class JsBridge {

        /**
         * Checked on every action; once the activity is gone, actions are dropped.
         */
        private final WeakReference<OMWebViewActivity> activityRef;

        public JsBridge(OMWebViewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * The WebView calls this on a background thread, not the UI thread.
         * {"action":"getToken","callback":"cb"} dispatches getToken with cb, a message without
         * action is ignored, and malformed JSON is only logged.
         */
        @JavascriptInterface
        public void doAppAction(String json) {
            OMLog.log("游览器回调 JSON: " + json);
            try {
                JSONObject obj = new JSONObject(json);
                if (obj.has("action")) {
                    String action = obj.getString("action");
                    String callback = obj.has("callback") ? obj.getString("callback") : null;
                    dispatchAction(action, callback);
                }
            } catch (Exception e) {
                OMLog.error("游览器回调 JSON 解析失败", e);
            }
        }

        private void dispatchAction(String action, String callback) {
            // Posted to the main thread because the actions finish the activity, change fields
            // read by onKeyDown and call into the WebView.
            OMAppExecutors.getInstance().mainThread().execute(() -> handleAction(action, callback));
        }

        private void handleAction(String action, String callback) {
            OMWebViewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (action) {
                case "exitWebView":
                    // 退出当前 WebView
                    OMLog.log("Browser 执行退出");
                    activity.finish();
                    break;
                case "handleBackPressed":
                    // 交由 H5 处理返回物理回退键
                    // 是否使用浏览器的返回键
                    OMLog.log("Browser 执行处理返回事件");
                    // From here on the page owns the back key; no code in this class sets
                    // useBrowserBack back to true. A missing callback is stored as null, which
                    // onKeyDown treats like an empty one, falling back to the default key
                    // handling.
                    activity.useBrowserBack = false;
                    //网页返回的交互事件
                    activity.pendingBackCallback = callback;
                    break;
                case "getToken":
                    // 回传当前用户数据
                    OMLog.log("Browser 执行获取用户数据");
                    // A logged-out user gets no reply, so the page's callback is not invoked.
                    if (!SdkConfig.getInstance().isLoggedIn()) {
                        OMLog.log("用户未登录");
                        return;
                    }
                    OMLog.log("Browser 获取 JSON");
                    String userJson = buildUserJson(activity);
                    activity.mooBrowser.getJsInterfaceLoader().quickCallJs(callback,userJson);
                    break;
                default:
                    break;
            }
        }

        /**
         * Empty player fields are sent as empty strings rather than omitted, and device and app
         * fields are added whether or not player data exists. Any exception leaves result as the
         * empty string, so the page then receives an empty string instead of partial JSON.
         */
        private String buildUserJson(Context context) {
            String result = "";
            try {
                JSONObject obj = new JSONObject();
                MGameUserInfoBean userInfo = SdkConfig.getInstance().getGameUserInfo();
                if (userInfo != null) {
                    obj.put("uid", TextUtils.isEmpty(userInfo.getPlayerId()) ? "" : userInfo.getPlayerId());
                    obj.put("player_name", TextUtils.isEmpty(userInfo.getPlayerName()) ? "" : userInfo.getPlayerName());
                    obj.put("server_id", TextUtils.isEmpty(userInfo.getServerId()) ? "" : userInfo.getServerId());
                    obj.put("user_vip_lv", TextUtils.isEmpty(userInfo.getPlayerVip()) ? "" : userInfo.getPlayerVip());
                    obj.put("all_spent", TextUtils.isEmpty(userInfo.getAllSpend()) ? "" : userInfo.getAllSpend());
                    obj.put("30_day_spent", TextUtils.isEmpty(userInfo.getLast30Spend()) ? "" : userInfo.getLast30Spend());
                    obj.put("current_level", TextUtils.isEmpty(userInfo.getPlayerLevel()) ? "" : userInfo.getPlayerLevel());
                    obj.put("install_date", String.valueOf(SdkConfig.getInstance().getFirstLoginTime()));
                } else {
                    OMLog.log("玩家数据为空");
                }
                obj.put("platform", "Android");
                obj.put("app_version", AppUtils.getAppVersionName());
                obj.put("device", DeviceUtils.getModel());
                obj.put("language", String.valueOf(DeviceUtils.getLanguageId()));
                obj.put("country", DeviceUtils.getCountry());
                obj.put("device_brand", DeviceUtils.getManufacturer());
                obj.put("os", DeviceUtils.getSystemVersionName());
                obj.put("sdk_open_id", SdkConfig.getInstance().getUserBean().getUser_id());
                result = obj.toString();
            } catch (Exception e) {
                OMLog.error("玩家数据构建失败", e);
                e.printStackTrace();
            }
            OMLog.json(result);
            return result;
        }
    }

    // 软键盘收起时处理
    private void onSoftInputChanged(int height) {
        // A height of 0 means the keyboard has closed.
        if (height == 0) {
            hideSystemUI();
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The browser gets the key first, and only a key it does not consume goes to the
        // activity's default handling.
        if(useBrowserBack){
            //浏览器优先处理返回键
            if (mooBrowser.onKeyCode(keyCode)) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }else{
            //网页回调优先
            if (keyCode != KeyEvent.KEYCODE_BACK || TextUtils.isEmpty(pendingBackCallback)) {
                return super.onKeyDown(keyCode, event);
            }
            // The stored callback is called with no arguments and the back key is consumed, so the
            // activity stays open and the page decides what back does.
            mooBrowser.getJsInterfaceLoader().quickCallJs(pendingBackCallback);
            return true;
        }
    }


}
