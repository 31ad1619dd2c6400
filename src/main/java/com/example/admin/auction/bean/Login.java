/*
 * Holds the answer of a login: a status code, the server's text and the account part, all read
 * only through getters.
 */
package com.example.admin.auction.bean;

import java.io.Serializable;

/**
 * Answer of the password and third-party logins: a status, the server's text and the account.
 */
public class Login implements Serializable {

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

        /**
         * Same names and types as the uid and jwt that MyAuctionActivity and WinnerMsgActivity
         * read from the "login" preferences.
         */
        private int uid;
        private String jwt;
        /**
         * Two location levels, named as in the bid history rows.
         */
        private String user_location_lvl1;
        private String user_location_lvl2;

        public int getUid() {
            return uid;
        }

        public String getJwt() {
            return jwt;
        }

        public String getUser_location_lvl1() {
            return user_location_lvl1;
        }

        public String getUser_location_lvl2() {
            return user_location_lvl2;
        }
    }
}
