/*
 * Holds the bid history answer as a list of bids, each with the bidder's nickname, the price and
 * two levels of the bidder's location, read only through getters.
 */
package com.example.admin.auction.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Bid history of one item and period, newest bid first.
 */
public class AuctionHistory implements Serializable {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {

        private String nickname;
        private double cur_price;
        /**
         * Two location levels, under the same names the login answer uses.
         */
        private String user_location_lvl1;
        private String user_location_lvl2;

        public String getNickname() {
            return nickname;
        }

        public double getCur_price() {
            return cur_price;
        }

        public String getUser_location_lvl1() {
            return user_location_lvl1;
        }

        public String getUser_location_lvl2() {
            return user_location_lvl2;
        }
    }
}
