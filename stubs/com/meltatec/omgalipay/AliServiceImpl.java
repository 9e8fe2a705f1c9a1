// Stand-in for the Alipay module (Alipay app payment), loaded by name by OMProvider.
package com.meltatec.omgalipay;

import android.app.Activity;
import android.content.Context;

import com.meltatec.omgbase.ali.IAliService;
import com.meltatec.omgbase.listener.IOMPayListener;
import com.meltatec.stub.server.StandInServer;

public class AliServiceImpl implements IAliService {

    private static boolean paidNext;

    /** Test hook: whether the next payment is paid; payments are unpaid otherwise. */
    public static void setNextPaid(boolean paid) {
        paidNext = paid;
    }

    @Override
    public void init(Context context, boolean isDebug) {
    }

    @Override
    public void pay(Activity activity, String orderInfo, String payOrderNumber, String payAmount, String payCurrency,
                    String payWay, IOMPayListener listener) {
        // No Alipay checkout opens and orderInfo is ignored, so the outcome is only what
        // setNextPaid set, and this call uses it up.
        boolean paid = paidNext;
        paidNext = false;
        if (paid) {
            // Alipay's notice to the game server that the order was paid.
            StandInServer.setPaid(payOrderNumber);
            listener.onServicePaySuccess(payOrderNumber, payOrderNumber, payAmount, payCurrency, payWay);
        } else {
            listener.onServicePayFail(payWay, "unpaid", false);
        }
    }
}
