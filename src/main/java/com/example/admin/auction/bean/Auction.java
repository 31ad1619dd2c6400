package com.example.admin.auction.bean;

import java.io.Serializable;

/**
 * Plain status answer of the bid, address and auto-bid requests; content carries the pk of a
 * newly set automatic bid.
 */
public class Auction implements Serializable {

    private int status;
    private String str;
    private ContentBean content;

    public int getStatus() {
        return status;
    }

    public String getStr() {
        return str;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private int autoBiddingPk;

        public int getAutoBiddingPk() {
            return autoBiddingPk;
        }
    }
}
