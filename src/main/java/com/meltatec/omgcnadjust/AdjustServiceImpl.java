/*
 * Adapts the Adjust SDK to IAdjustService: initNeedPermission builds and starts the SDK, and the
 * other methods forward to it. Initialization loads the options and picks the sandbox or
 * production environment. It sets the five-part app secret, log level and tracking listeners, then
 * calls Adjust.onCreate. Every other method first checks the initialized flag and, when it is
 * false, logs and returns, with the getters returning an empty string. init simply delegates, so
 * either entry point must run before any other call.
 */
package com.meltatec.omgcnadjust;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;

import java.util.Set;

public class AdjustServiceImpl implements IAdjustService {
	private Context context;
	/**
	 * Becomes true only after Adjust.onCreate returns; a failure earlier in initialization leaves
	 * it false, so a later init call starts over.
	 */
	boolean initialized = false;
	private AdjustOptions options;

	@Override
	public String getAdjustAdId() {
		if (!initialized) {
			OMLog.log("Adjust 未初始化");
			return "";
		}
		return Adjust.getAdid();
	}

	@Override
	public void init(Context context, boolean isDebug) {
	    initNeedPermission(context, isDebug);
	}

	@Override
	public void initNeedPermission(Context context, boolean isDebug) {
		if (initialized ) {
			OMLog.log("Adjust 已经初始化完成，无需再次初始化");
			return;
		}

		this.context = context;

		// 加载 options
		options = AdjustOptions.load();
		if (options == null) {
			// Thrown before any SDK call, so the service stays uninitialized.
			throw new IllegalArgumentException("adjust appToken or appSecret is unspecified!");
		}
		OMLog.log("[Options]: " + options);

		long[] appSecrets = options.getAppSecrets();
		// eventSandbox 配置可强制使用沙盒环境
		boolean isSandBox = isDebug;
		if (AppConfig.readBooleanConfig("eventSandbox")) {
			isSandBox = true;
		}
		AdjustImei.readImei();
		AdjustOaid.readOaid(context);
		String environment = isSandBox ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
		AdjustConfig config = new AdjustConfig(context, options.getAppToken(), environment);
		// Indices 0 through 4 are read, so the loaded secret array must hold at least five values
		// or this line throws.
		config.setAppSecret(appSecrets[0], appSecrets[1], appSecrets[2],
				appSecrets[3], appSecrets[4]);
		// Sandbox runs log verbosely, while production output is suppressed.
		config.setLogLevel(isSandBox ? LogLevel.VERBOSE : LogLevel.SUPRESS);
		config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
			@Override
			public void onFinishedEventTrackingSucceeded (AdjustEventSuccess adjustEventSuccess) {
				OMLog.log("Adjust 事件发送成功: " + adjustEventSuccess);
			}
		});
		config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
			@Override
			public void onFinishedEventTrackingFailed (AdjustEventFailure adjustEventFailure) {
				OMLog.log("Adjust 事件发送失败: " + adjustEventFailure);
			}
		});

		Adjust.onCreate(config);
		initialized = true;

		OMLog.log("Adjust init success");
	}

	/**
	 * 上报事件判断必要参数
	 * 参数暂都定义为字符串类型
	 */
	@Override
	public void logEvent(String eventName, Bundle params) {
		// Events sent before initialization are dropped, not queued.
		if (!initialized) {
			OMLog.log("Adjust 未初始化");
			return;
		}

		AdjustEvent adjustEvent = new AdjustEvent(eventName);
		Set<String> keys = null;

		//自定义参数
		if (params != null) {
			keys = params.keySet();
			for (String key : keys) {
				if (TextUtils.isEmpty(key)) {
					continue;
				}
				// Bundle.getString yields null for non-string values, so those entries are skipped
				// along with empty ones. Example: {"level":"5", "score":10 as int} adds only
				// level.
				String value = params.getString(key);
				if (TextUtils.isEmpty(value)) {
					continue;
				}
				adjustEvent.addCallbackParameter(key, value);
			}
		}

		OMLog.log("adjust add event: " + eventName);
		Adjust.trackEvent(adjustEvent);
	}

	/**
	 * 充值事件（除自定义参数外，还设置 orderId 和 revenue）
	 */
	@Override
	public void logRechargeEvent(String eventName, String revenue, String currency, String orderId, Bundle params) {
		// Unlike logEvent, this method returns silently without logging when any required field is
		// empty.
		if (!initialized) {
			OMLog.log("Adjust 未初始化");
			return;
		}

		if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(revenue) || TextUtils.isEmpty(currency) ||
				TextUtils.isEmpty(orderId)) {
			return;
		}

		AdjustEvent adjustEvent = new AdjustEvent(eventName);
		Set<String> keys = null;

		//自定义参数
		if (params != null) {
			keys = params.keySet();
			for (String key : keys) {
				// Parameters are passed through without the empty-key and empty-value checks that
				// logEvent applies.
				adjustEvent.addCallbackParameter(key, params.getString(key));
			}
		}

		adjustEvent.setOrderId(orderId);
		// revenue must parse as a number: "9.99" becomes 9.99, while a non-numeric string throws
		// NumberFormatException.
		adjustEvent.setRevenue(Double.parseDouble(revenue), currency);
		Adjust.trackEvent(adjustEvent);
	}

	@Override
	public void setPushToken(String token) {
		if (!initialized) {
			OMLog.log("Adjust 未初始化");
			return;
		}

		// Uses the context stored during initialization.
		Adjust.setPushToken(token, context);
	}

	@Override
    public String getAdjustToken() {
        if (!initialized) {
            OMLog.log("Adjust 未初始化");
            return "";
        }
        // Returns the token from the options loaded during initialization.
        return options.getAppToken();
    }

    @Override
    public void onPause() {
	    if (!initialized) {
	        OMLog.log("Adjust 未初始化");
	        return;
        }
        Adjust.onPause();
    }

    @Override
    public void onResume() {
        if (!initialized) {
            OMLog.log("Adjust 未初始化");
            return;
        }
        Adjust.onResume();
    }


}
