/*
 * Holds the reply of the verify calls: the pay order number, the game's order number and the two
 * status codes.
 */
package com.meltatec.sdk.bean;

/**
 * Reply of the verify calls. pay_status 5 means paid, pay_game_status 4 means delivered to the
 * game.
 */
public class OMPayResultBean extends OMBaseResult<OMPayResultBean.DataBean> {

    public static class DataBean {

        private String pay_order_number;
        private String order_number;
        /**
         * Both statuses are plain ints, so a reply without them reads 0, which is neither paid nor
         * delivered.
         */
        private int pay_status;
        private int pay_game_status;

        public String getPay_order_number() {
            return pay_order_number;
        }

        public String getOrder_number() {
            return order_number;
        }

        public int getPay_status() {
            return pay_status;
        }

        public int getPay_game_status() {
            return pay_game_status;
        }
    }
}
