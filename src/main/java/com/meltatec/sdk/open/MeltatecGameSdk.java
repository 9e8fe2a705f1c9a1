/*
 * A process-wide singleton that sets up the SDK and tracks the host app's activities. preInit
 * prepares utilities, configuration, logging and SdkConfig. init then registers activity lifecycle
 * callbacks and a process lifecycle observer, starts the provider services and analytics, and
 * refreshes game config. The activity callbacks keep activityStack in creation order, mark the
 * configured home activity as the game activity, and forward pause and resume to analytics only
 * for the activity stored by setCurrentActivity. The process observer keeps the foreground flag
 * and app-duration tracking in step with app start and stop.
 */
package com.meltatec.sdk.open;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.os.Bundle;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.channel.AppChannel;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.KVUtils;
import com.meltatec.omgbase.utils.KeyboardUtils;
import com.meltatec.omgbase.utils.ScreenUtils;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.helper.AppDurationTracker;
import com.meltatec.sdk.open.callback.SimpleActivityLifecycleCallbacks;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class MeltatecGameSdk {

    private static MeltatecGameSdk instance;

    /**
     * Guards lazy creation in getInstance. Every call takes this lock, so only one instance is
     * built even when first calls run concurrently.
     */
    private final static Object INSTANCE_LOCK = new Object();

    /**
     * Held weakly, so a stored activity can still be garbage-collected. Once it is collected,
     * getCurrentActivity returns null.
     */
    private WeakReference<Activity> currentActivity;

    private boolean initialized = false;

    /**
     * Activities in creation order, added on create and removed on destroy. The list holds them
     * strongly until their destroy callback runs.
     */
    private final List<Activity> activityStack = new LinkedList<>();

    /**
     * Starts true and is changed only by the process lifecycle observer registered in init.
     */
    private boolean foreground = true;


    private MeltatecGameSdk() {
    }

    public static MeltatecGameSdk getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new MeltatecGameSdk();
            }
            return instance;
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity != null && currentActivity.get() != null ? currentActivity.get() : null;
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Returns the most recently created activity that is still alive, not the most recently
     * resumed one. For example, if the game activity and then an SDK activity are created, this
     * returns the SDK activity; once that one is destroyed, it returns the game activity again.
     */
    public Activity getTopActivity() {
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.get(activityStack.size() - 1);
        }
        return null;
    }

    /**
     * SDK初始化
     */
    public void init(final Application context) {
        try {
            // Only a fully completed init sets this flag. A call after a failed attempt runs
            // again, while repeat calls after success stop here.
            if (initialized) {
                OMLog.log("当前sdk已完成初始化,无需再次初始化");
                return;
            }
            //初始化渠道
            AppChannel.init();
            //保存sdk配置信息到本地
            AppConfig.saveSdkConfig("macAddress", SdkConfig.getInstance().getMacAddress());
            //输出所有配置参数
            AppConfig.printConfig();
            OMLog.log("SDK start init");

            context.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    super.onActivityCreated(activity, savedInstanceState);
                    OMLog.log("onActivityCreated: " + activity.getLocalClassName());
                    // The configured home activity is compared with the class's canonical name, so
                    // it has to be the fully qualified class name.
                    String mainActivity = SdkConfig.getInstance().getHomeActivity();
                    if (mainActivity.equals(activity.getClass().getCanonicalName())) {
                        OMLog.log("onActivityCreate, main activity = " + activity);
                        MeltatecSdKApi.setGameActivity(activity);
                        ScreenUtils.init(activity);
                    }
                    // Every created activity is tracked, including SDK screens, which
                    // finishSdkActivities later picks out by class name.
                    addActivity(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    super.onActivityDestroyed(activity);
                    removeActivity(activity);
                    OMLog.log("onActivityDestroyed: " + activity.getLocalClassName());
                    KeyboardUtils.fixSoftInputLeaks(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    super.onActivityPaused(activity);
                    // Analytics pause is reported only for the activity set through
                    // setCurrentActivity. When none is set, nothing is reported.
                    if (isCurrentActivity(activity))
                        com.meltatec.sdk.analytics.AnalyticsManager.getInstance().onPause(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    super.onActivityResumed(activity);
                    if (isCurrentActivity(activity))
                        com.meltatec.sdk.analytics.AnalyticsManager.getInstance().onResume(activity);
                }
            });

            // ProcessLifecycleOwner reports start and stop for the app as a whole rather than per
            // activity, so switching between activities does not trigger these handlers.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                void onBackground() {
                    foreground = false;
                    // Duration is reported on stop and timing restarts on start, so each
                    // foreground stretch is counted once.
                    AppDurationTracker.reportDuration();
                    OMLog.log("退出切换到后台----");
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_START)
                void onForeground() {
                    OMLog.log("当前切换到前台-----");
                    foreground = true;
                    AppDurationTracker.markStart();
                }
            });

            // The same appDebug flag that preInit passes to OMLog selects debug mode for the
            // provider services.
            boolean debug = AppConfig.readBooleanConfig("appDebug");
            // core
            OMProvider.getInstance().initServiceImpl(context, debug);
            // other
            OMProvider.getInstance().initNoNeedPermissionService(context, debug);
            //data_analytics
            com.meltatec.sdk.analytics.AnalyticsManager.getInstance().init(context);
            com.meltatec.sdk.config.GameConfig.refresh();
            // Reached only when every step above has run without an exception.
            initialized = true;
        } catch (IllegalArgumentException e) {
            initialized = false;
            OMLog.error("模块参数初始化错误：" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            OMLog.error("初始化错误");
            initialized = false;
        }
    }

    /**
     * sdk 预初始化
     *
     * @param application
     */
    public void preInit(final Application application) {
        //初始化util
        Utils.init(application);
        // The Telvonix utilities the SDK uses (AceDeviceUtils) read the application from TelvoNix.
        com.telvonix.sdk.TelvoNix.getInstance().setApplication(application);
        //初始化配置
        AppConfig.init();
        //初始化日志
        OMLog.init(AppConfig.readBooleanConfig("appDebug"), SdkConfig.getInstance().isUserDebug());
        // init later reads AppConfig and SdkConfig, for example the mac address and the home
        // activity name. This method prepares both, so preInit has to run before init.
        SdkConfig.getInstance().init(application);
        //初始化用户
        KVUtils.init(OMUserBean.class);
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = new WeakReference<>(activity);
    }

    private boolean isSdkActivity(Activity activity) {
        // Compares the local class name with the SDK package prefix. Activities without that
        // prefix are left running by finishSdkActivities.
        return activity.getLocalClassName().startsWith("com.meltatec.sdk");
    }

    private void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    private void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishAllActivities() {
        // finish only requests teardown, and the list is cleared right after. Later destroy
        // callbacks therefore find nothing to remove, and listeners hear about the exit once every
        // finish has been requested.
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
        com.meltatec.sdk.open.callback.OMCallbackManager.getInstance().notifyExitGame();
    }

    public void finishSdkActivities() {
        OMLog.log("当前为sdk activity size: " + activityStack.size());
        // Unlike finishAllActivities, this method does not clear the list. Each finished SDK
        // activity leaves the list through its own destroy callback.
        for (Activity activity : activityStack) {
            if (isSdkActivity(activity)) {
                OMLog.log("当前为sdk activity退出:" + activity.getLocalClassName());
                activity.finish();
            } else {
                OMLog.log("当前为主activity不退出: " + activity.getLocalClassName());
            }
        }
    }

    private boolean isCurrentActivity(Activity activity) {
        // Compares by identity with the weakly held activity. Returns false when none is set or it
        // has been collected.
        return activity == MeltatecGameSdk.getInstance().getCurrentActivity();
    }
}
