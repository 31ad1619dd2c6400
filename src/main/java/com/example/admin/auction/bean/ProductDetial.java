/*
 * Holds the detail of one product as a mutable bean: name, images, unit, sku, price settings,
 * countdown, refund rate, flags, current price and the latest bid. Most fields have one getter and
 * one setter that pass values through unchanged. refund_rate and curTotalBidAmount each have two
 * setters, one taking double and one taking int, and the getter for is_fixed_top returns Object.
 * The class is Serializable and holds only primitives and Strings.
 */
package com.example.admin.auction.bean;

import java.io.Serializable;

public class ProductDetial implements Serializable {

    private int pk;
    private String hit_shelves_name;
    private String thumbnail;
    private String thumbnailVolumn;
    private String unit;
    private String sku;
    /**
     * Market, start and hammer prices are ints here, so only whole amounts fit, while
     * price_interval and cur_price are doubles.
     */
    private int market_price;
    private int start_price;
    private int hammer_price;
    private double price_interval;
    private int fee;
    private int countdown_seconds;
    private double refund_rate;
    /**
     * These flag-like ints carry no meaning for any particular value in this class, which stores
     * whatever the setter receives.
     */
    private int is_sec_kill;
    private int is_fixed_top;
    private double curTotalBidAmount;
    private double leftMillisecond;
    private double cur_price;
    private double bid_amount;
    private String bid_time;
    private int cur_period;

    /**
     * Overloaded with the int setter further down. A double argument binds here, while an int
     * argument binds to the int version, which widens it on store, so both paths fill the same
     * field; for example, setRefund_rate(3) stores 3.0.
     */
    public void setRefund_rate(double refund_rate) {
        this.refund_rate = refund_rate;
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

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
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

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getHit_shelves_name() {
        return hit_shelves_name;
    }

    public void setHit_shelves_name(String hit_shelves_name) {
        this.hit_shelves_name = hit_shelves_name;
    }

    public int getMarket_price() {
        return market_price;
    }

    public void setMarket_price(int market_price) {
        this.market_price = market_price;
    }

    public int getStart_price() {
        return start_price;
    }

    public void setStart_price(int start_price) {
        this.start_price = start_price;
    }

    public int getHammer_price() {
        return hammer_price;
    }

    public void setHammer_price(int hammer_price) {
        this.hammer_price = hammer_price;
    }

    public double getPrice_interval() {
        return price_interval;
    }

    public void setPrice_interval(double price_interval) {
        this.price_interval = price_interval;
    }



    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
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

    /**
     * Chosen for int arguments. The value is widened to double on assignment, so no fraction is
     * ever set through this overload.
     */
    public void setRefund_rate(int refund_rate) {
        this.refund_rate = refund_rate;
    }

    public int getIs_sec_kill() {
        return is_sec_kill;
    }

    public void setIs_sec_kill(int is_sec_kill) {
        this.is_sec_kill = is_sec_kill;
    }

    /**
     * Returns the int field autoboxed to an Integer, so callers get an Object and must cast it to
     * read a number, as in (Integer) getIs_fixed_top().
     */
    public Object getIs_fixed_top() {
        return is_fixed_top;
    }

    public void setIs_fixed_top(int is_fixed_top) {
        this.is_fixed_top = is_fixed_top;
    }

    public void setCurTotalBidAmount(double curTotalBidAmount) {
        this.curTotalBidAmount = curTotalBidAmount;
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

    public double getCurTotalBidAmount() {
        return curTotalBidAmount;
    }

    /**
     * The int counterpart of setCurTotalBidAmount(double). An int argument lands here and is
     * widened, so setCurTotalBidAmount(5) stores 5.0.
     */
    public void setCurTotalBidAmount(int curTotalBidAmount) {
        this.curTotalBidAmount = curTotalBidAmount;
    }

    public int getCur_period() {
        return cur_period;
    }

    public void setCur_period(int cur_period) {
        this.cur_period = cur_period;
    }
}
