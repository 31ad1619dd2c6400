/*
 * Carries a list of auction entries for one response: an int status, a free-form str value, and a
 * List of nested ContentBean rows that hold prices, bid details, refund figures and winner data
 * for one item each. The outer getters and setters pass values straight through, and getContent
 * returns the same list object it holds, so callers that add or remove rows change this object.
 * Every class here implements Serializable, so the rows serialize along with the outer object,
 * provided the List instance itself is a serializable implementation.
 */
package com.example.admin.auction.bean;

import java.io.Serializable;
import java.util.List;

public class MyAuction implements Serializable {

    private int status;
    /**
     * Typed as Object, not String, so the value may be of any type and callers must check it
     * before casting.
     */
    private Object str;
    /**
     * Null until setContent runs, so iterating over it without a check throws
     * NullPointerException.
     */
    private List<ContentBean> content;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getStr() {
        return str;
    }

    public void setStr(Object str) {
        this.str = str;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * Static nested class, independent of any MyAuction instance. It shares its simple name with
     * the ContentBean classes in sibling beans, so code that uses more than one must qualify it,
     * as MyAuction.ContentBean.
     */
    public static class ContentBean implements Serializable {

        private int hit_shelves_pk;
        private String hit_shelves_name;
        private String thumbnail;
        private double market_price;
        private double cur_price;
        /**
         * An int here while the prices beside it are doubles, so a fractional amount cannot be
         * stored in it.
         */
        private int bid_amount;
        private String bid_time;
        private int period;
        /**
         * savePercentage, refund and refund_rate are stored exactly as given, and none of them is
         * computed from the prices in this class.
         */
        private double savePercentage;
        private double refund;
        private int involvedUserId;
        private double hammerPrice;
        private double refund_rate;
        private int winnerUserId;
        private int times;
        /**
         * A double count of milliseconds that nothing here updates as time passes, so it reflects
         * the value at the moment it was set.
         */
        private double leftMillisecond;

        public int getInvolvedUserId() {
            return involvedUserId;
        }

        public void setInvolvedUserId(int involvedUserId) {
            this.involvedUserId = involvedUserId;
        }

        public int getHit_shelves_pk() {
            return hit_shelves_pk;
        }

        public void setHit_shelves_pk(int hit_shelves_pk) {
            this.hit_shelves_pk = hit_shelves_pk;
        }

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public String getHit_shelves_name() {
            return hit_shelves_name;
        }

        public void setHit_shelves_name(String hit_shelves_name) {
            this.hit_shelves_name = hit_shelves_name;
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

        public double getRefund_rate() {
            return refund_rate;
        }

        public void setRefund_rate(double refund_rate) {
            this.refund_rate = refund_rate;
        }

        public double getHammerPrice() {
            return hammerPrice;
        }

        public void setHammerPrice(double hammerPrice) {
            this.hammerPrice = hammerPrice;
        }

        public int getWinnerUserId() {
            return winnerUserId;
        }

        public void setWinnerUserId(int winnerUserId) {
            this.winnerUserId = winnerUserId;
        }

        public double getSavePercentage() {
            return savePercentage;
        }

        public void setSavePercentage(double savePercentage) {
            this.savePercentage = savePercentage;
        }

        public int getBid_amount() {
            return bid_amount;
        }

        public void setBid_amount(int bid_amount) {
            this.bid_amount = bid_amount;
        }

        public double getCur_price() {
            return cur_price;
        }

        public void setCur_price(double cur_price) {
            this.cur_price = cur_price;
        }

        public String getBid_time() {
            return bid_time;
        }

        public void setBid_time(String bid_time) {
            this.bid_time = bid_time;
        }

        public double getRefund() {
            return refund;
        }

        public void setRefund(double refund) {
            this.refund = refund;
        }

        public double getLeftMillisecond() {
            return leftMillisecond;
        }

        public void setLeftMillisecond(double leftMillisecond) {
            this.leftMillisecond = leftMillisecond;
        }
    }
}
