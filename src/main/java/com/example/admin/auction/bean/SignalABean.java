package com.example.admin.auction.bean;

import java.io.Serializable;

/**
 * Payload of a live "bidding" or "winner" message: who bid or won, at which price and when.
 */
public class SignalABean implements Serializable {

    private int status;
    private ContentBean content;

    public int getStatus() {
        return status;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private int uid;
        private String nickName;
        private double curPrice;
        private String badeTime;

        public int getUid() {
            return uid;
        }

        public String getNickName() {
            return nickName;
        }

        public double getCurPrice() {
            return curPrice;
        }

        public String getBadeTime() {
            return badeTime;
        }
    }
}
