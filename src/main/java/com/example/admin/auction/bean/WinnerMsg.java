/*
 * Holds one message of seven values as a Serializable bean: a key, an item name, a thumbnail, a
 * period, a current price, a bid time and a countdown. The getters and setters pass each value
 * through unchanged.
 */
package com.example.admin.auction.bean;

import java.io.Serializable;

public class WinnerMsg implements Serializable {

    private int pk;
    private String hit_shelves_name;
    private String thumbnail;
    private int period;
    /**
     * A double, so the price can keep a fraction but is subject to binary rounding; it is stored
     * exactly as set.
     */
    private double cur_price;
    private String bid_time;
    /**
     * Seconds as an int that stays at the value set, because nothing here counts it down.
     */
    private int countdown_seconds;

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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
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

    public int getCountdown_seconds() {
        return countdown_seconds;
    }

    public void setCountdown_seconds(int countdown_seconds) {
        this.countdown_seconds = countdown_seconds;
    }
}
