/*
 * Sends one payment's order details plus caller extras to the partner order endpoint and reports
 * the outcome through a single SdkCallback. The three reply paths of BaseJsonResponse are folded
 * into either onSuccess or onFail.
 */
package com.telvonix.sdk.simple.sdk.controller;

import android.app.Activity;

import com.telvonix.sdk.framework.controller.SdkCallback;
import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.net.BaseJsonResponse;
import com.telvonix.sdk.framework.net.Http;
import com.telvonix.sdk.framework.net.HttpContract;

import java.io.IOException;
import java.util.SortedMap;

import org.json.JSONObject;

/**
 * Asks the server for a partner order before the partner pays.
 */
public class AcePayController {

    /**
     * Posts the payment with the caller's extra params. The callback gets the reply's "data" on
     * success, and the reply (an empty object after a network error) on failure.
     */
    public static void startPay(Activity activity, AcePayParam payParam, SortedMap<String, String> extra,
                                final SdkCallback callback) {
        // The activity argument is not read; price is sent as text through String.valueOf, and the
        // extra params are added after the fixed ones.
        Http.url(HttpContract.SDK_PARTNER_ORDER_URL)
                .param("order_id", payParam.getOrderID())
                .param("product_id", payParam.getProductId())
                .param("product_name", payParam.getProductName())
                .param("price", String.valueOf(payParam.getPrice()))
                .param("extension", payParam.getExtension())
                .param(extra)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A success reply without a "data" object still reaches onSuccess, with an
                        // empty object, so the callback never gets null here.
                        callback.onSuccess(data != null ? data : new JSONObject());
                    }

                    @Override
                    public void onFail(JSONObject jsonObject, String msg) {
                        // The whole reply is passed on, so the caller can read "code" and "msg"
                        // itself; the msg argument is not forwarded.
                        callback.onFail(jsonObject);
                    }

                    @Override
                    public void onError(IOException error) {
                        // super keeps the base class's log line, and the caller is then told with
                        // an empty object because there is no reply to pass.
                        super.onError(error);
                        callback.onFail(new JSONObject());
                    }
                });
    }
}
