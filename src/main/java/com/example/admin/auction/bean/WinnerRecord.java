/*
 * Holds one past winning-bid record as plain fields with a getter and setter for each, and
 * implements Serializable so instances can go through Java serialization.
 */
package com.example.admin.auction.bean;

import java.io.Serializable;

public class WinnerRecord implements Serializable {
    private int bid_amount;
    /**
     * bid_time is stored exactly as set; nothing here parses it or checks its format.
     */
    private String bid_time;
    /**
     * cur_price is kept as a String, while market_price and the bid amounts are ints, so any
     * arithmetic or comparison with the current price has to parse it first.
     */
    private String cur_price;
    private String iconurl;
    private int market_price;
    private String nickname;
    private int pk;
    /**
     * portrait, user_location_lvl1 and user_nationality are typed Object, so any assigned value is
     * stored as is and callers must check or cast its type themselves.
     */
    private Object portrait;
    /**
     * savePercentage is stored exactly as given; nothing in this class derives it from
     * market_price or cur_price.
     */
    private double savePercentage;
    private int total_bid_amount;
    private Object user_location_lvl1;
    private Object user_nationality;

    public String getCur_price() {
        return cur_price;
    }

    public void setCur_price(String cur_price) {
        this.cur_price = cur_price;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Object getPortrait() {
        return portrait;
    }

    public void setPortrait(Object portrait) {
        this.portrait = portrait;
    }

    public Object getUser_nationality() {
        return user_nationality;
    }

    public void setUser_nationality(Object user_nationality) {
        this.user_nationality = user_nationality;
    }

    public Object getUser_location_lvl1() {
        return user_location_lvl1;
    }

    public void setUser_location_lvl1(Object user_location_lvl1) {
        this.user_location_lvl1 = user_location_lvl1;
    }

    public String getBid_time() {
        return bid_time;
    }

    public void setBid_time(String bid_time) {
        this.bid_time = bid_time;
    }

    public int getBid_amount() {
        return bid_amount;
    }

    public void setBid_amount(int bid_amount) {
        this.bid_amount = bid_amount;
    }

    public int getTotal_bid_amount() {
        return total_bid_amount;
    }

    public void setTotal_bid_amount(int total_bid_amount) {
        this.total_bid_amount = total_bid_amount;
    }

    public int getMarket_price() {
        return market_price;
    }

    public void setMarket_price(int market_price) {
        this.market_price = market_price;
    }

    public double getSavePercentage() {
        return savePercentage;
    }

    public void setSavePercentage(double savePercentage) {
        this.savePercentage = savePercentage;
    }
}
