/*
 * Holds one latest-winner row with getters only; nothing here computes or checks its values.
 */
package com.example.admin.auction.bean;

import java.io.Serializable;

/**
 * One latest-winner row: the item's picture, the winner, prices, time and savings fraction.
 */
public class LastestWinner implements Serializable {

    private String thumbnail;
    private String nickname;
    /**
     * The price reached, shown next to market_price.
     */
    private double cur_price;
    private double market_price;
    /**
     * Kept as the text received; no date parsing happens here.
     */
    private String bid_time;
    /**
     * Taken as received; nothing here derives it from cur_price and market_price.
     */
    private double savePercentage;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getNickname() {
        return nickname;
    }

    public double getCur_price() {
        return cur_price;
    }

    public double getMarket_price() {
        return market_price;
    }

    public String getBid_time() {
        return bid_time;
    }

    public double getSavePercentage() {
        return savePercentage;
    }
}
