/*
 * Collects three request times through static setters into one shared bean and, when
 * recordRequestTime() is called, reports the bean's getAvgRequstTime() value to analytics. Reports
 * go out at most once per calendar day and only within seven days of the first report. The
 * first-report and last-report times live in SdkConfig, so both limits hold across calls.
 */
package com.meltatec.sdk.helper;

import android.text.TextUtils;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.MRequestTimeBean;
import com.meltatec.sdk.config.SdkConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RequestTimeRecorder {
    /**
     * Shared by all callers: the three setters write into it and recordRequestTime() reads it,
     * reporting only once all three values are non-zero.
     */
    private static MRequestTimeBean requestTimeBean = new MRequestTimeBean();

    public static void recordRequestTime() {
        long firstReportTime = SdkConfig.getInstance().getRecodeTimeRequest();
        long currentTime = System.currentTimeMillis();

        // A getRecodeTimeRequest() value of 0 means no report has been made yet. Otherwise reporting stops
        // after 7 days: 7*24*60*60*1000 = 604,800,000 ms.
        if (firstReportTime != 0 && (currentTime - firstReportTime) > 7 * 24 * 60 * 60 * 1000L) {
            OMLog.log("最多纪录7天，超过不记录");
            return;
        }

        // At most one report per calendar day, judged against getLastRecodeRequestTime().
        if (isSameDay(SdkConfig.getInstance().getLastRecodeRequestTime())) {
            OMLog.log("今天已经纪录过了，不记录");
            return;
        }

        if (requestTimeBean != null
                && requestTimeBean.getRequestOneTime() != 0
                && requestTimeBean.getRequestTwoTime() != 0
                && requestTimeBean.getRequestThreeTime() != 0) {
            OMAnalyticsHelper.logByRequestTime(requestTimeBean.getAvgRequstTime());
            // Only the first report passes the current time to setRecodeTimeRequest(); setLastRecodeRequestTime() gets it on every
            // report.
            if (firstReportTime == 0) {
                SdkConfig.getInstance().setRecodeTimeRequest(System.currentTimeMillis());
            }
            SdkConfig.getInstance().setLastRecodeRequestTime(System.currentTimeMillis());
        } else {
            OMLog.log("数据不全，不记录");
        }
    }


    public static void setRequestThreeTime(long requestThreeTime) {
        requestTimeBean.setRequestThreeTime(requestThreeTime);
    }

    public static void setRequestOneTime(long requestOneTime) {
        requestTimeBean.setRequestOneTime(requestOneTime);
    }

    public static void setRequestTwoTime(long requestTwoTime) {
        requestTimeBean.setRequestTwoTime(requestTwoTime);
    }

    // 判断时间戳是否与当前时间为同一天
    public static boolean isSameDay(long time) {
        // Both dates are formatted in the default time zone, so the day boundary is local
        // midnight; a stored time of 0 formats as a date around 1970, which never matches today,
        // so the first call is never treated as the same day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        Date today = new Date(System.currentTimeMillis());

        String dateStr = sdf.format(date);
        String todayStr = sdf.format(today);

        return TextUtils.equals(dateStr, todayStr);
    }
}
