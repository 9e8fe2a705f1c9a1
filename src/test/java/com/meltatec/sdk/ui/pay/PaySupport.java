/*
 * Builds one fixed example order for the pay tests; each call returns a new OMOrderInfo, so a test
 * may change its copy without affecting other tests.
 */
package com.meltatec.sdk.ui.pay;

import com.meltatec.sdk.open.bean.OMOrderInfo;

/** The example order the pay tests pay. */
final class PaySupport {

    private PaySupport() {
    }

    static OMOrderInfo order() {
        OMOrderInfo order = new OMOrderInfo();
        order.setServerId("s1");
        order.setPlayerId("p1");
        order.setPurchaseId("gems_60");
        order.setPurchaseName("60 gems");
        order.setPayAmount("6");
        order.setPayCurrency("CNY");
        order.setExtend("ext-1");
        return order;
    }
}
