/*
 * Wraps the result of creating an order in an outer object with an int status, a String message
 * and one nested ContentBean that carries the order's details. Callers read status and str from
 * the outer object, then reach order, price and payment fields through getContent, which returns
 * the held reference, or null if none was set. Both classes implement Serializable, and the nested
 * one must, because Java serialization writes the content object along with its owner.
 */
package com.example.admin.auction.bean;

import java.io.Serializable;

public class CreateOrder implements Serializable {

    private int status;
    private String str;
    /**
     * This is null until setContent runs, and getContent hands back this same instance, so changes
     * made through the returned object show up here.
     */
    private ContentBean content;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Static nested, so it has no link to an enclosing CreateOrder instance and can be built and
     * serialized on its own. Its field names use underscores and the accessors keep them as they
     * are, for example getHit_shelves_pk for hit_shelves_pk.
     */
    public static class ContentBean implements Serializable {

        private int pk;
        private int uid;
        private int hit_shelves_pk;
        private String hit_shelves_name;
        private int addr_pk;
        private String thumbnail;
        /**
         * Prices are doubles, so an amount such as 0.1 is stored as the nearest binary value, not
         * exactly.
         */
        private double market_price;
        private double cur_price;
        /**
         * Declared with its accessors ahead of the remaining fields, but the position has no
         * effect on behaviour.
         */
        private int period;

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        /**
         * buyer_leave_msg and pay_type are typed as Object, so any value can be stored, and
         * callers must check or cast what getBuyer_leave_msg and getPay_type return.
         */
        private Object buyer_leave_msg;
        private Object pay_type;
        private int order_status;
        private String orderInfo;
        /**
         * The payment fields from here down are plain Strings plus a double total, and this class
         * neither builds nor checks them; it only stores what a setter receives.
         */
        private String aliPayURL;
        private String payOrderId;
        /**
         * Held apart from cur_price and market_price, and nothing here computes one of these from
         * the others.
         */
        private double totalAmountToPay;
        private String paySubject;
        private String payRemark;
        private String payParams;

        public String getHit_shelves_name() {
            return hit_shelves_name;
        }

        public void setHit_shelves_name(String hit_shelves_name) {
            this.hit_shelves_name = hit_shelves_name;
        }

        public String getPayParams() {
            return payParams;
        }

        public void setPayParams(String payParams) {
            this.payParams = payParams;
        }

        public String getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        public String getAliPayURL() {
            return aliPayURL;
        }

        public void setAliPayURL(String aliPayURL) {
            this.aliPayURL = aliPayURL;
        }

        public String getPayOrderId() {
            return payOrderId;
        }

        public void setPayOrderId(String payOrderId) {
            this.payOrderId = payOrderId;
        }

        public double getTotalAmountToPay() {
            return totalAmountToPay;
        }

        public void setTotalAmountToPay(double totalAmountToPay) {
            this.totalAmountToPay = totalAmountToPay;
        }

        public String getPaySubject() {
            return paySubject;
        }

        public void setPaySubject(String paySubject) {
            this.paySubject = paySubject;
        }

        public String getPayRemark() {
            return payRemark;
        }

        public void setPayRemark(String payRemark) {
            this.payRemark = payRemark;
        }

        public int getPk() {
            return pk;
        }

        public void setPk(int pk) {
            this.pk = pk;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getHit_shelves_pk() {
            return hit_shelves_pk;
        }

        public void setHit_shelves_pk(int hit_shelves_pk) {
            this.hit_shelves_pk = hit_shelves_pk;
        }

        public int getAddr_pk() {
            return addr_pk;
        }

        public void setAddr_pk(int addr_pk) {
            this.addr_pk = addr_pk;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public double getMarket_price() {
            return market_price;
        }

        public void setMarket_price(double market_price) {
            this.market_price = market_price;
        }

        public double getCur_price() {
            return cur_price;
        }

        public void setCur_price(double cur_price) {
            this.cur_price = cur_price;
        }

        public Object getBuyer_leave_msg() {
            return buyer_leave_msg;
        }

        public void setBuyer_leave_msg(Object buyer_leave_msg) {
            this.buyer_leave_msg = buyer_leave_msg;
        }

        public Object getPay_type() {
            return pay_type;
        }

        public void setPay_type(Object pay_type) {
            this.pay_type = pay_type;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }
    }
}
