package com.meltatec.sdk.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.data.OMDataManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Background tasks the login flows start: the token upload, the anti-addiction check and the
 * debug-log upload.
 */
public class BackgroundTasks {

    private static final long ADDICTION_CHECK_PERIOD = 60 * 1000L;
    private static final long LOG_UPLOAD_PERIOD = 60 * 1000L;

    private static BackgroundTasks instance;
    private static final Object LOCK = new Object();

    private Timer timer;
    private AddictionCheckTask addictionCheckTask;
    private TimerTask logUploadTask;

    public static BackgroundTasks getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new BackgroundTasks();
            }
            return instance;
        }
    }

    /**
     * Enqueues the upload of the Adjust id and push tokens. The context may be null (no game
     * activity yet); the application is used then.
     */
    public void enqueueTokenUpload(Context context) {
        Context app = context != null ? context.getApplicationContext() : Utils.getApp();
        OMLog.log("enqueue MUploadTokenWorker");
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(MUploadTokenWorker.class).build());
    }

    /**
     * Starts the periodic anti-addiction check, once per process: the task keeps its own state.
     */
    public void startAddictionCheck() {
        synchronized (LOCK) {
            if (addictionCheckTask != null) {
                return;
            }
            addictionCheckTask = new AddictionCheckTask();
            timer().schedule(addictionCheckTask, 0, ADDICTION_CHECK_PERIOD);
        }
    }

    /**
     * Starts uploading the debug logs, once per process.
     */
    public void startLogUpload() {
        synchronized (LOCK) {
            if (logUploadTask != null) {
                return;
            }
            logUploadTask = new TimerTask() {
                @Override
                public void run() {
                    String logs = OMLog.takeLogs();
                    if (!TextUtils.isEmpty(logs)) {
                        OMDataManager.getInstance().uploadLog(logs);
                    }
                }
            };
            timer().schedule(logUploadTask, LOG_UPLOAD_PERIOD, LOG_UPLOAD_PERIOD);
        }
    }

    private Timer timer() {
        if (timer == null) {
            timer = new Timer("om-work", true);
        }
        return timer;
    }
}
