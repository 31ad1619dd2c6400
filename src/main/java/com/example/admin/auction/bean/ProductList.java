/*
 * Carries a page of products: an int status, a free-form str value and a List of nested
 * ContentBean rows. Each row describes one listing with its prices, countdown, refund rate, flags,
 * current and total periods, latest bid, bid totals, remaining time, a record key, several ai_
 * counters and a nickname. Accessors at both levels store and return values unchanged, and
 * getContent returns the held list itself, so changes to it reach this object. Every class here is
 * Serializable, so the rows serialize together with the outer object.
 */
package com.example.admin.auction.bean;

import java.io.Serializable;
import java.util.List;

public class ProductList implements Serializable {

    private int status;
    /**
     * Typed as Object and null until setStr runs, so callers must test its type before casting.
     */
    private Object str;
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
     * Static nested row type, independent of any ProductList instance. Its simple name is shared
     * with the nested rows of sibling beans, so code using several of them must qualify it as
     * ProductList.ContentBean.
     */
    public static class ContentBean implements Serializable {

        private int pk;
        private String sku;
        private String hit_shelves_name;
        private String thumbnail;
        private String thumbnailVolumn;
        /**
         * A row-level status that is separate from the outer ProductList status; this class never
         * compares or combines the two.
         */
        private int status;
        private double cur_price;
        private String latest_bid_time;
        /**
         * Prices, fee and refund rate in this row are doubles, unlike ProductDetial, which keeps
         * its market, start and hammer prices as ints.
         */
        private double hammer_price;
        private double start_price;
        private double price_interval;
        private double market_price;
        private double fee;
        private int countdown_seconds;
        private double refund_rate;
        /**
         * Typed as Object, so any value may be stored, and callers must check its runtime type
         * before treating it as a number or a flag.
         */
        private Object is_fixed_top;
        private int is_sec_kill;
        /**
         * period, total_periods and cur_period are three independent ints, and nothing here keeps
         * cur_period within total_periods.
         */
        private int period;
        private double bid_amount;
        private String bid_time;
        private int user_id;
        private double total_bid_amount;
        private int total_periods;
        private int cur_period;
        /**
         * Remaining time as a double of milliseconds, fixed at the value last set, because nothing
         * here counts it down.
         */
        private double leftMillisecond;
        /**
         * An int key, whereas HeadLine keeps its record key as a String, so matching the two needs
         * a conversion.
         */
        private int hit_shelves_record_pk;
        /**
         * The ai_ fields are stored as given, and this class neither computes nor limits them; for
         * example, ai_consecutively_bid_num may hold any int whatever ai_max_num is.
         */
        private double ai_expected;
        private int ai_max_num;
        private int ai_consecutively_bid_num;
        private int ai_total_bid_num;
        private String nickName;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        /**
         * Builds a short text from four fields only: status, hit_shelves_record_pk, cur_period and
         * leftMillisecond, the last printed in Java's double form. Because the text starts with
         * "{" and then ", status=", a comma follows the brace. For example, status 1, record key
         * 7, period 3 and 1500 ms give {, status=1, hit_shelves_record_pk=7, cur_period=3,
         * leftMillisecond=1500.0}. Prices, names and bid data never appear, so two rows that
         * differ only in those print the same text.
         */
        @Override
        public String toString() {
            return "{" +
                    ", status=" + status +
                    ", hit_shelves_record_pk=" + hit_shelves_record_pk +
                    ", cur_period=" + cur_period +
                    ", leftMillisecond=" + leftMillisecond +
                    '}';
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public double getLeftMillisecond() {
            return leftMillisecond;
        }

        public void setLeftMillisecond(double leftMillisecond) {
            this.leftMillisecond = leftMillisecond;
        }

        public double getCur_price() {
            return cur_price;
        }

        public void setCur_price(double cur_price) {
            this.cur_price = cur_price;
        }

        public String getLatest_bid_time() {
            return latest_bid_time;
        }

        public void setLatest_bid_time(String latest_bid_time) {
            this.latest_bid_time = latest_bid_time;
        }

        public int getPk() {
            return pk;
        }

        public void setPk(int pk) {
            this.pk = pk;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public String getHit_shelves_name() {
            return hit_shelves_name;
        }

        public void setHit_shelves_name(String hit_shelves_name) {
            this.hit_shelves_name = hit_shelves_name;
        }

        public double getHammer_price() {
            return hammer_price;
        }

        public void setHammer_price(double hammer_price) {
            this.hammer_price = hammer_price;
        }

        public double getStart_price() {
            return start_price;
        }

        public void setStart_price(double start_price) {
            this.start_price = start_price;
        }

        public double getPrice_interval() {
            return price_interval;
        }

        public void setPrice_interval(double price_interval) {
            this.price_interval = price_interval;
        }



        public double getFee() {
            return fee;
        }

        public void setFee(double fee) {
            this.fee = fee;
        }

        public int getCountdown_seconds() {
            return countdown_seconds;
        }

        public void setCountdown_seconds(int countdown_seconds) {
            this.countdown_seconds = countdown_seconds;
        }

        public double getRefund_rate() {
            return refund_rate;
        }

        public void setRefund_rate(double refund_rate) {
            this.refund_rate = refund_rate;
        }

        public Object getIs_fixed_top() {
            return is_fixed_top;
        }

        public void setIs_fixed_top(Object is_fixed_top) {
            this.is_fixed_top = is_fixed_top;
        }

        public int getIs_sec_kill() {
            return is_sec_kill;
        }

        public void setIs_sec_kill(int is_sec_kill) {
            this.is_sec_kill = is_sec_kill;
        }

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public double getBid_amount() {
            return bid_amount;
        }

        public void setBid_amount(double bid_amount) {
            this.bid_amount = bid_amount;
        }

        public String getBid_time() {
            return bid_time;
        }

        public void setBid_time(String bid_time) {
            this.bid_time = bid_time;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getThumbnailVolumn() {
            return thumbnailVolumn;
        }

        public void setThumbnailVolumn(String thumbnailVolumn) {
            this.thumbnailVolumn = thumbnailVolumn;
        }

        public int getHit_shelves_record_pk() {
            return hit_shelves_record_pk;
        }

        public void setHit_shelves_record_pk(int hit_shelves_record_pk) {
            this.hit_shelves_record_pk = hit_shelves_record_pk;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public double getTotal_bid_amount() {
            return total_bid_amount;
        }

        public void setTotal_bid_amount(double total_bid_amount) {
            this.total_bid_amount = total_bid_amount;
        }

        public int getTotal_periods() {
            return total_periods;
        }

        public void setTotal_periods(int total_periods) {
            this.total_periods = total_periods;
        }

        public int getCur_period() {
            return cur_period;
        }

        public void setCur_period(int cur_period) {
            this.cur_period = cur_period;
        }

        public double getAi_expected() {
            return ai_expected;
        }

        public void setAi_expected(double ai_expected) {
            this.ai_expected = ai_expected;
        }

        public int getAi_max_num() {
            return ai_max_num;
        }

        public void setAi_max_num(int ai_max_num) {
            this.ai_max_num = ai_max_num;
        }

        public int getAi_consecutively_bid_num() {
            return ai_consecutively_bid_num;
        }

        public void setAi_consecutively_bid_num(int ai_consecutively_bid_num) {
            this.ai_consecutively_bid_num = ai_consecutively_bid_num;
        }

        public int getAi_total_bid_num() {
            return ai_total_bid_num;
        }

        public void setAi_total_bid_num(int ai_total_bid_num) {
            this.ai_total_bid_num = ai_total_bid_num;
        }
    }
}
