/*
 * Carries the reply to open_pay: the base result wraps a DataBean that names the new pay order and
 * its pay way, plus the one set of client pay data that way uses. The nested Toutiao classes are
 * the two shapes of Toutiao order data a DataBean may hold. All types only expose what was filled
 * in and have no setters.
 */
package com.meltatec.sdk.bean;

/**
 * Reply of open_pay: the new order. Which of wxPayBean, orderInfo (Alipay), payWebUrl (H5) and
 * the Toutiao results is set depends on the pay way.
 */
public class OMPayOrderBean extends OMBaseResult<OMPayOrderBean.DataBean> {

    /**
     * Every field here is only read; one the reply leaves out stays null.
     */
    public static class DataBean {

        private String pay_order_number;
        private String pay_way;
        private String payWebUrl;
        private String orderInfo;
        private OMWxPayBean wxPayBean;
        private ToutiaoGsdkPayResult toutiaoGsdkPayResult;
        private ToutiaoPayResult toutiaoPayResult;

        public String getPay_order_number() {
            return pay_order_number;
        }

        public String getPay_way() {
            return pay_way;
        }

        public String getPayWebUrl() {
            return payWebUrl;
        }

        public String getOrderInfo() {
            return orderInfo;
        }

        public OMWxPayBean getWxPayBean() {
            return wxPayBean;
        }

        public ToutiaoGsdkPayResult getToutiaoGsdkPayResult() {
            return toutiaoGsdkPayResult;
        }

        public ToutiaoPayResult getToutiaoPayResult() {
            return toutiaoPayResult;
        }

        /**
         * Prints only the order number, pay way and H5 address; the Alipay, WeChat and Toutiao
         * data are left out.
         */
        @Override
        public String toString() {
            return "DataBean{pay_order_number=" + pay_order_number + ", pay_way=" + pay_way
                    + ", payWebUrl=" + payWebUrl + "}";
        }
    }

    /**
     * Toutiao GSDK order data (pay way tou_tiao_v3).
     */
    public static class ToutiaoGsdkPayResult {

        private String sdkOpenId;

        public String getSdkOpenId() {
            return sdkOpenId;
        }
    }

    /**
     * Toutiao order data (pay way tou_tiao).
     */
    public static class ToutiaoPayResult {

        /**
         * Unlike the GSDK result, this one also carries a callback address.
         */
        private String sdkOpenId;
        private String callBackUrl;

        public String getSdkOpenId() {
            return sdkOpenId;
        }

        public String getCallBackUrl() {
            return callBackUrl;
        }
    }
}
