/*
 * Runs as a WorkManager job that uploads the device's identifiers. It first uploads the Adjust ad
 * id and token together with the user id and unique id, then push tokens from Firebase (tagged
 * "1") and from Jiguang (tagged "2"), and passes each push token to Adjust when that service
 * exists. Last, it updates the device info. If the Adjust service exists but either of its values
 * is empty, the job asks for a retry and skips every later step.
 */
package com.meltatec.sdk.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.firebase.IFirebasePushTokenListener;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.jiguang.IJiguangService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.DeviceHelper;

/**
 * 封装请求服务器更新adjustId和pushToken
 */
public class MUploadTokenWorker extends Worker {


    public MUploadTokenWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        // Each service can be null when it is not provided, and its block is then skipped.
        final IAdjustService adjustService = OMProvider.getInstance().getAdjustService();
        final IFirebaseService firebaseService = OMProvider.getInstance().getFirebaseService();
        IJiguangService jiguangService = OMProvider.getInstance().getJiguangService();
        if (adjustService != null) {


            String adId = adjustService.getAdjustAdId();
            String token = adjustService.getAdjustToken();
            // Both values must be non-empty before uploading; if either is missing, the Firebase,
            // Jiguang and device-info steps wait for the retry as well.
            if (adId != null && token != null && !TextUtils.isEmpty(adId) && !TextUtils.isEmpty(token)) {

                OMDataManager.getInstance().updateAdjustAdid(SdkConfig.getInstance().getUserBean().getUser_id(), adId, token, SdkConfig.getInstance().getUniqueId());

            } else {
                // 返回重试的结果。 这意味着 WorkManager正在规划稍后重试该工作。
                return Result.retry();
            }

        }


        if (firebaseService != null) {

            // The token is handled inside the listener, so its upload happens whenever onSuccess
            // is called.
            firebaseService.getPushToken(new IFirebasePushTokenListener() {
                @Override
                public void onSuccess(String pushToken) {
                    OMLog.log("获取推送token:" + pushToken);
                    if (pushToken != null && !TextUtils.isEmpty(pushToken)) {

                        if (adjustService != null) {
                            adjustService.setPushToken(pushToken);
                        }


                        // "1" marks a Firebase token, while the Jiguang branch below sends "2".
                        OMDataManager.getInstance().updatePushToken("1", pushToken);

                    }
                }
            });

        }

        if (jiguangService != null) {

            OMLog.log("获取推送token");
            // Unlike the Firebase path, this token is read directly and handled at once.
            String pushToken = jiguangService.getPushToken(getApplicationContext());
            OMLog.log("获取推送token:" + pushToken);
            if (pushToken != null && !TextUtils.isEmpty(pushToken)) {

                if (adjustService != null) {
                    adjustService.setPushToken(pushToken);
                }

                OMDataManager.getInstance().updatePushToken("2", pushToken);
            }
        }

        // Runs whether or not any push token was found, but is never reached on the retry path.
        DeviceHelper.updateDeviceInfo();

        return Result.success();
    }
}
