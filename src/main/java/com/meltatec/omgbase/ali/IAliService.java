/*
 * Contract of the Alipay module: one payment call whose amount and currency travel as strings and
 * whose outcome comes back only through the IOMPayListener.
 */
package com.meltatec.omgbase.ali;

import android.app.Activity;

import com.meltatec.omgbase.base.IService;
import com.meltatec.omgbase.listener.IOMPayListener;

public interface IAliService extends IService {

    /**
     * Pays the order; the result reaches the listener.
     */
    void pay(Activity activity, String orderInfo, String payOrderNumber, String payAmount, String payCurrency,
             String payWay, IOMPayListener listener);
}
