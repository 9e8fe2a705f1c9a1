/*
 * Converts between internal and public SDK beans: a user bean becomes an OMUser, and public order
 * info becomes an OMOrderBean with its seven fields copied; both methods return null for null
 * input.
 */
package com.meltatec.sdk.helper;

import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.open.bean.OMUser;

public class OMBeanConverter {
    public static OMUser toOMUser(OMUserBean userBean) {
        if (userBean == null) {
            return null;
        }

        // The last argument inverts getIs_yk(): 1 becomes 0, and any other value, such as 0 or 2,
        // becomes 1.
        return new OMUser(userBean.getUser_id(), userBean.getNick_name(), userBean.getUser_token(),
                userBean.getIs_yk() == 1 ? 0 : 1);
    }

    public static OMOrderBean toOMOrderBean(OMOrderInfo orderInfo) {
        if (orderInfo == null) {
            return null;
        }
        OMOrderBean payOrder = new OMOrderBean();
        payOrder.setServerId(orderInfo.getServerId());
        payOrder.setExtend(orderInfo.getExtend());
        payOrder.setPayAmount(orderInfo.getPayAmount());
        payOrder.setPayCurrency(orderInfo.getPayCurrency());
        payOrder.setPlayerId(orderInfo.getPlayerId());
        payOrder.setPurchaseId(orderInfo.getPurchaseId());
        payOrder.setPurchaseName(orderInfo.getPurchaseName());
        return payOrder;
    }
}
